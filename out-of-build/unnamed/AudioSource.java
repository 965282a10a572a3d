/*
 * Fourteen audio input source constants, whose declaration order fixes their ordinals.
 */
package unnamed;

public enum AudioSource {

    defaultSource,
    microphone,
    voiceDownlink,
    camCorder,
    remote_submix,
    unprocessed,
    voice_call,
    voice_communication,
    voice_performance,
    voice_recognition,
    voiceUpLink,
    bluetoothHFP,
    headsetMic,
    lineIn

}
