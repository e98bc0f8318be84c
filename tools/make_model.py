#!/usr/bin/env python3
"""Writes src/main/assets/birds, the recognition model, in the format app/solranex/ModelLoader reads.

The forest is made from the trait table, not trained on recordings: each bird class of
ModelLoader.labels is the point of medians of one call or song group of its label in
app/birds/BirdTraitTable.java (features 21, 23, 26, 27, 29, 30). Each tree splits the classes in
half again and again (a k-d tree) on the feature, of a random four of the six, along which they
lie furthest apart in inter-quartile ranges of the group ALL, so each class point ends in a leaf of
its own and a segment votes, tree by tree, for the classes whose points lie nearest to it. Every
tree first sends segments whose frequency jumps from column to column (feature 22, the spread of
the frequency over its mean, above 0.3), that is broadband noise, to a noise class.
Run from the project root: python3 tools/make_model.py
"""
import random, re, struct

ROOT = 'src/main/java/app/'
TRAITS = [21, 23, 26, 27, 29, 30]
TREES, SUBSET, NOISE_SPLIT, NOISE_CLASS = 25, 4, 0.3, 'NOISE1_RUSTLING'

labels = re.findall(r'"([^"]+)"', open(ROOT + 'solranex/ModelLoader.java').read().split('labels = new String[]{')[1].split('};')[0])
rows = re.findall(r'new BirdMetrics\("(\w+)",(\d+),(\d+),\s*([^)]*)\)', open(ROOT + 'birds/BirdTraitTable.java').read())
groups, scale = {}, {}
for label, feature, n, values in rows:
    q1, median, q3 = [float(v.strip().rstrip('Ff')) for v in values.split(',')[1:4]]
    if label == 'ALL':
        scale[int(feature)] = q3 - q1
    elif label != 'DUMMY':
        key = (label, n)
        groups.setdefault(label, {}).setdefault(key, {})[int(feature)] = median
points = {}  # class index -> medians
for i, label in enumerate(labels):
    if label in groups:
        kinds = list(groups[label].values())
        points[i] = kinds[labels[:i].count(label) % len(kinds)]

random.seed(1)
trees = []
for t in range(TREES):
    features = random.sample(TRAITS, SUBSET)
    nodes, leaves = {0: (22, NOISE_SPLIT)}, {2: [labels.index(NOISE_CLASS)]}

    def build(index, classes):
        spread = lambda f: (max(points[c][f] for c in classes) - min(points[c][f] for c in classes)) / scale[f]
        f = max(features, key=spread)
        if len(classes) == 1 or spread(f) == 0:
            leaves[index] = classes
            return
        classes = sorted(classes, key=lambda c: points[c][f])
        half = len(classes) // 2
        nodes[index] = (f, (points[classes[half - 1]][f] + points[classes[half]][f]) / 2)
        if points[classes[half - 1]][f] == points[classes[half]][f]:
            left = [c for c in classes if points[c][f] < points[classes[half]][f]] or classes[:half]
            right = [c for c in classes if c not in left]
        else:
            left, right = classes[:half], classes[half:]
        build(2 * index + 1, left)
        build(2 * index + 2, right)

    build(1, sorted(points))
    trees.append((nodes, leaves))

out = struct.pack('<iii', len(trees), len(labels), 0)
for nodes, leaves in trees:
    power = max(len(bin(i + 1)) - 3 for i in list(nodes) + list(leaves))
    body = b''.join(struct.pack('<hhf', i, f, c) for i, (f, c) in sorted(nodes.items())) + struct.pack('<hhf', -1, 0, 0)
    listing = b''
    for c in range(len(labels)):
        listing += struct.pack('<h', c) + b''.join(struct.pack('<hh', i, 1) for i, cs in sorted(leaves.items()) if c in cs) + struct.pack('<hh', -1, 0)
    out += struct.pack('<ii', power, len(body)) + body + struct.pack('<i', len(listing)) + listing
open('src/main/assets/birds', 'wb').write(out)
print(len(trees), 'trees,', len(points), 'bird classes,', len(out), 'bytes')
