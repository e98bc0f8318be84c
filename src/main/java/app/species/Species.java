/*
 * Builds one map from label to Species on the first byId call. First every model label gets a
 * Species whose code and name are both that label. Then each pair in NAMES replaces its label's
 * entry with one whose code is the scientific name. A label in NAMES that the model lacks still
 * gets an entry, and an unknown label gives null. isResolved, isUnique and isBlocked then read
 * code, name and the model labels.
 */
package app.species;

import java.util.HashMap;
import java.util.Map;

import app.solranex.ModelLoader;

/**
 * A class of the recognition model. For a bird, code is its scientific name as the catalogue
 * writes it and name the model's label, which its call and song classes share; a noise class
 * (NOISE1_*) keeps its label as both.
 */
public class Species {

    /** The scientific name of each bird label of the model. */
    private static final String[] NAMES = {
            "aegithaloscaudatus", "Aegithalos caudatus",
            "cardueliscarduelis", "Carduelis carduelis",
            "carduelischloris", "Carduelis chloris",
            "certhiabrachydactyla", "Certhia brachydactyla",
            "coccothraustescoccothraustes", "Coccothraustes coccothraustes",
            "columbapalumbus", "Columba palumbus",
            "corvuscorone", "Corvus corone",
            "corvusmonedula", "Corvus monedula",
            "cyanistescaeruleus", "Cyanistes caeruleus",
            "dendrocoposmajor", "Dendrocopos major",
            "dendrocoposmedius", "Dendrocopos medius",
            "dendrocoposminor", "Dendrocopos minor",
            "emberizacirlus", "Emberiza cirlus",
            "emberizacitrinella", "Emberiza citrinella",
            "erithacusrubecula", "Erithacus rubecula",
            "fringillacoelebs", "Fringilla coelebs",
            "garrulusglandarius", "Garrulus glandarius",
            "hippolaispolyglotta", "Hippolais polyglotta",
            "linariacannabina", "Linaria cannabina",
            "lusciniamegarhynchos", "Luscinia megarhynchos",
            "motacillaalba", "Motacilla alba",
            "muscicapastriata", "Muscicapa striata",
            "oriolusoriolus", "Oriolus oriolus",
            "parusmajor", "Parus major",
            "passerdomesticus", "Passer domesticus",
            "passermontanus", "Passer montanus",
            "periparusater", "Periparus ater",
            "phoenicurusochruros", "Phoenicurus ochruros",
            "phoenicurusphoenicurus", "Phoenicurus phoenicurus",
            "phylloscopuscollybita", "Phylloscopus collybita",
            "phylloscopustrochilus", "Phylloscopus trochilus",
            "picapica", "Pica pica",
            "picusviridis", "Picus viridis",
            "poecilepalustris", "Poecile palustris",
            "prunellamodularis", "Prunella modularis",
            "psittaculakrameri", "Psittacula krameri",
            "pyrrhulapyrrhula", "Pyrrhula pyrrhula",
            "regulusregulus", "Regulus regulus",
            "serinusserinus", "Serinus serinus",
            "sittaeuropaea", "Sitta europaea",
            "streptopeliadecaocto", "Streptopelia decaocto",
            "sylviaatricapilla", "Sylvia atricapilla",
            "sylviaborin", "Sylvia borin",
            "sylviacommunis", "Sylvia communis",
            "troglodytestroglodytes", "Troglodytes troglodytes",
            "turdusmerula", "Turdus merula",
            "turdusphilomelos", "Turdus philomelos",
            "turdusviscivorus", "Turdus viscivorus",
            "upupaepops", "Upupa epops",
    };

    /**
     * Filled once under the class lock in byId and only read after that. ModelLoader.labels must
     * be loaded before the first call, because a map that is not empty is never rebuilt.
     */
    private static final Map<String, Species> byLabel = new HashMap<>();

    public final String code;
    public final String name;

    /**
     * Private, so instances come only from byId, one per label.
     */
    private Species(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public static synchronized Species byId(String label) {
        if (byLabel.isEmpty()) {
            // Labels go in first, so the NAMES entries that follow replace the plain entries of
            // the bird labels.
            for (String each : ModelLoader.labels) byLabel.put(each, new Species(each, each));
            // Even index is the label, odd index its scientific name; for example "parusmajor"
            // gets code "Parus major" and name "parusmajor".
            for (int i = 0; i < NAMES.length; i += 2) byLabel.put(NAMES[i], new Species(NAMES[i + 1], NAMES[i]));
        }
        // Unknown labels give null.
        return byLabel.get(label);
    }

    /** Whether the model has a single class for this species. */
    public boolean isUnique() {
        int classes = 0;
        // Counts the model labels equal to name; two equal entries in the list make this false.
        for (String each : ModelLoader.labels) if (each.equals(name)) classes++;
        return classes == 1;
    }

    /** Whether the class names a bird of the catalogue. */
    public boolean isResolved() {
        // A bird from NAMES has a capitalised, spaced code that never equals its label, while a
        // class built from a label alone has code and name equal.
        return !code.equals(name);
    }

    /** Noise classes, by label or code. */
    public static boolean isBlocked(String labelOrCode) {
        // A case-sensitive prefix test. It works on a label or a code because a noise class keeps
        // its label as both.
        return labelOrCode.startsWith("NOISE1_");
    }
}
