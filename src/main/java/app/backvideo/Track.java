package app.backvideo;

/**
 * One track of a media container, as handed out by a TrackArrayProvider.
 */
public final class Track {
}
