// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.LogMessage (not the real library): one
// line ffmpeg wrote to its log (stderr); the app's log callback reads nothing of it.
package com.arthenica.mobileffmpeg;

/**
 * Empty here, unlike mobile-ffmpeg, whose LogMessage carries execution id, level and text.
 */
public class LogMessage {
}
