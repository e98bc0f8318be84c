/*
 * Loads a whole column file into a store sized to hold every column, reading 128 ints in
 * big-endian order for each column.
 */
package audio.input;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.BufferedInputStream;

import spectrum.SpectrumData;

/**
 * The columns of a column file: per column 128 big-endian 32-bit magnitudes.
 */
public class FileInput extends SpectrumData {

    public FileInput(String path) throws IOException {
        // Each column takes 128 × 4 = 512 bytes; a 1030-byte file gives 2 columns, and its last 6
        // bytes are never read.
        super((int) (new File(path).length() / 512));
        int columns = (int) (new File(path).length() / 512);
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            for (int x = 0; x < columns; x++) {
                int[] values = getColumn(x).values;
                for (int cell = 0; cell < 128; cell++) values[cell] = in.readInt();
            }
        }
        setColumnCount(columns);
    }
}
