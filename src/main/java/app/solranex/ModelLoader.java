/*
 * Builds a Forest from a binary asset of little-endian records: a header with tree and class
 * counts, a block of label bytes, then for each tree its inner-node records followed by each
 * class's terminal-node entries. Class labels are taken from the static array by class number.
 * readTree fills a DecisionTree and its TreeStorage, and readForest hands each tree to
 * Forest.addTree, which validates it before adding.
 */
package app.solranex;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class ModelLoader {
    /**
     * Indexed by class number; readForest takes the first classCount entries, so a model with more
     * classes than this array fails with ArrayIndexOutOfBoundsException.
     */
    public static String[] labels = new String[]{"upupaepops" ,
         "motacillaalba",
         "picapica",
         "columbapalumbus",
         "sylviacommunis",
         "turdusmerula",
         "poecilepalustris",
         "fringillacoelebs",
         "coccothraustescoccothraustes",
         "corvuscorone",
         "phylloscopustrochilus",
         "certhiabrachydactyla",
         "parusmajor",
         "NOISE1_HUMANVOICE",
         "psittaculakrameri",
         "corvusmonedula",
         "NOISE1_ENGINES",
         "erithacusrubecula",
         "cyanistescaeruleus",
         "NOISE1_BANGING",
         "sylviaatricapilla",
         "lusciniamegarhynchos",
         "periparusater",
         "erithacusrubecula",
         "phylloscopuscollybita",
         "cardueliscarduelis",
         "emberizacitrinella",
         "parusmajor",
         "garrulusglandarius",
         "linariacannabina",
         "turdusmerula",
         "streptopeliadecaocto",
         "periparusater",
         "phoenicurusochruros",
         "sittaeuropaea",
         "turdusmerula",
         "sylviacommunis",
         "phylloscopuscollybita",
         "regulusregulus",
         "picusviridis",
         "hippolaispolyglotta",
         "erithacusrubecula",
         "muscicapastriata",
         "phoenicurusphoenicurus",
         "phylloscopustrochilus",
         "aegithaloscaudatus",
         "cyanistescaeruleus",
         "sylviaatricapilla",
         "troglodytestroglodytes",
         "linariacannabina",
         "dendrocoposminor",
         "periparusater",
         "regulusregulus",
         "troglodytestroglodytes",
         "prunellamodularis",
         "sittaeuropaea",
         "dendrocoposmajor",
         "turdusviscivorus",
         "fringillacoelebs",
         "turdusphilomelos",
         "cyanistescaeruleus",
         "aegithaloscaudatus",
         "passerdomesticus",
         "turdusmerula",
         "emberizacitrinella",
         "carduelischloris",
         "parusmajor",
         "sylviaborin",
         "pyrrhulapyrrhula",
         "phoenicurusphoenicurus",
         "sylviaborin",
         "emberizacirlus",
         "dendrocoposmajor",
         "NOISE1_WIND",
         "cyanistescaeruleus",
         "turdusviscivorus",
         "serinusserinus",
         "poecilepalustris",
         "carduelischloris",
         "corvusmonedula",
         "passerdomesticus",
         "NOISE1_RUSTLING",
         "dendrocoposmedius",
         "fringillacoelebs",
         "oriolusoriolus",
         "corvusmonedula",
         "carduelischloris",
         "fringillacoelebs",
         "passermontanus",
         "prunellamodularis"};

    /**
     * Returns null for a null context, and also when opening or reading the asset throws an
     * IOException.
     */
    public static Forest loadForest(Context context, String fileSpec) {
        Forest forest = null;
        if (context == null) {
            return forest;
        }
        // The stream is closed whether or not the forest could be read.
        try (InputStream is = context.getAssets().open(fileSpec)) {
            forest = readForest(is);

        } catch(IOException ioe) {
        }

        // InvalidObjectException thrown by DecisionTree.validate during addTree is an IOException,
        // so an invalid tree also leaves forest null here; IndexOutOfBoundsException from readTree
        // is not caught and reaches the caller.
        return forest;
    }

    /**
     * Reads the 12-byte header, reads past the label bytes, then reads treeCount trees in
     * sequence; the stream must be positioned at the start of the asset.
     */
    private static Forest readForest(InputStream is) throws IOException{
        Forest forest = new Forest();

        ByteBuffer bbTreeCount = ByteBuffer.allocate(12);
        bbTreeCount.order(ByteOrder.LITTLE_ENDIAN);
        // readFully throws EOFException, an IOException, if the stream ends before the buffer is
        // full.
        new DataInputStream(is).readFully(bbTreeCount.array());

        // Read forest metadata and expose labels to potential caller.
        int treeCount = bbTreeCount.getInt();
        int classCount = bbTreeCount.getInt();
        int lblStringByteLength = bbTreeCount.getInt();
        // The label block is read in full so that the stream is positioned at the first tree
        // record.
        ByteBuffer bbLabels = ByteBuffer.allocate(lblStringByteLength);
        bbLabels.order(ByteOrder.LITTLE_ENDIAN);
        new DataInputStream(is).readFully(bbLabels.array());

        forest.labels = new ArrayList<>();
        for (int i = 0; i < classCount; i++) {

            forest.labels.add(labels[i]);
        }

        // Read binary decision tree data and add to forest.
        for (int treeIdx = 0; treeIdx < treeCount; treeIdx++) {

            DecisionTree tree = readTree(is, classCount);
            forest.addTree(tree);
        }
        return forest;
    }

    /**
     * Each tree is an 8-byte header (treePower, node block size), the node block of 8-byte records
     * ending with index -1, a 4-byte size, then per class a class index followed by (node, weight)
     * short pairs ending with node -1.
     */
    private static DecisionTree readTree(InputStream is, final int classCount) throws IOException{
        // Read tree metadata from input stream.
        ByteBuffer bb = ByteBuffer.allocate(8);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        new DataInputStream(is).readFully(bb.array());
        final int treePower = bb.getInt();
        final int axisAndVectorsByteSize = bb.getInt();

        // treePower sets the array size to 2^(treePower+1) - 1; e.g. 3 gives 15 slots.
        DecisionTree tree = new DecisionTree(treePower);

        ByteBuffer bbTree = ByteBuffer.allocate(axisAndVectorsByteSize);
        bbTree.order(ByteOrder.LITTLE_ENDIAN);
        new DataInputStream(is).readFully(bbTree.array());

        boolean readNode = true;
        // Each record is a short node index, a short axis and a float cutoff; reading stops at
        // index -1, and any index outside the tree arrays throws ArrayIndexOutOfBoundsException.
        while(readNode) {
            short nodeIdx = bbTree.getShort();
            short nodeAxisIdx = bbTree.getShort();
            float splitValue = bbTree.getFloat();
            if (nodeIdx != -1)
                tree.setNode(nodeIdx, false, nodeAxisIdx, splitValue);
            else
                readNode = false;
        }

        ByteBuffer bbVectors = ByteBuffer.allocate(4);
        bbVectors.order(ByteOrder.LITTLE_ENDIAN);
        new DataInputStream(is).readFully(bbVectors.array());

        int vectorsByteSize = bbVectors.getInt();

        ByteBuffer bbLeaves = ByteBuffer.allocate(vectorsByteSize);
        bbLeaves.order(ByteOrder.LITTLE_ENDIAN);

        new DataInputStream(is).readFully(bbLeaves.array());

        // Example: 3 classes with 10 entries in total take 3*6 + 10*4 = 58 bytes, and (58 - 18) /
        // 4 = 10 storage slots.
        int unpackedVectorsByteSize =
                (vectorsByteSize -
                        // Per class: class index plus a terminating axis/threshold pair,
                        // one short each.
                        classCount * 3 * 2) / 4; // Per vector: axis and threshold, one short each.

        TreeStorage st = new TreeStorage(classCount, unpackedVectorsByteSize);
        int vecPos = 0;
        for (int classIdx = 0; classIdx < classCount; classIdx++) {
            short cIdx = bbLeaves.getShort();
            // The offset is recorded before the entries are read, so a class with no entries still
            // gets a valid zero-length slice.
            st.classOffsets[classIdx] = vecPos;
            // Classes must appear in order 0, 1, 2, ...; a mismatch aborts the load.
            if (cIdx != classIdx) {
                throw new IndexOutOfBoundsException("classIdxCheck");
            }
            int classVecCount = 0;
            boolean readVector = true;
            while(readVector) {
                short axisIdx = bbLeaves.getShort();
                short threshold = bbLeaves.getShort();

                if (axisIdx != -1) {
                    vecPos++;
                    classVecCount++;
                    if (vecPos > unpackedVectorsByteSize) {
                        throw new IndexOutOfBoundsException("binCount");
                    }
                    st.axes[vecPos-1] = axisIdx;
                    st.thresholds[vecPos-1] = threshold;
                    // Flags the named node so walkTree stops there, and resets its axis and cutoff
                    // to 0, which also overwrites any node record read for that index.
                    tree.setNode(axisIdx, true, (short) 0, 0f);

                } else
                    readVector = false;
            }
            // ClassScores.accumulate scans exactly this many entries from this class's offset.
            st.classCounts[classIdx]  = classVecCount;
        }

        tree.nodes = st;
        return tree;
    }
}
