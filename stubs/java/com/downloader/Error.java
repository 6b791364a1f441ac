// Stand-in for PRDownloader's com.downloader.Error (not the real library): a failed download (an
// HTTP error answer or a connection/IO failure); the app reads nothing of it.
package com.downloader;

/**
 * Empty here, unlike PRDownloader's Error, which tells server and connection errors apart.
 */
public class Error {
}
