package audio.input;

import spectrum.SpectrumData;

/**
 * The columns computed from the microphone, as they come.
 */
public class LiveInput extends SpectrumData {
}
