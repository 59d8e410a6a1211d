package it.softwares.tuttopro.levelmeter;

/**
 * <p>
 * 
 * This interface, when implemented, lets an object be set as the listener
 * for the audio frames received from the microphone input.
 * 
 * </p>
 */

public interface MicrophoneInputListener
{
    /**
     * Called with each frame of microphone samples as they arrive.
     */
    public void processAudioFrame(short[] audioFrame);
}
