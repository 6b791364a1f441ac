// Stand-in for PRDownloader's com.downloader.Error (not the real library): why a download failed,
// an HTTP error answer (server error) or a connection/IO failure.
package com.downloader;

public class Error {
    private final boolean serverError;
    private final int responseCode;
    private final Exception connectionException;

    public Error(boolean serverError, int responseCode, Exception connectionException) {
        this.serverError = serverError;
        this.responseCode = responseCode;
        this.connectionException = connectionException;
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        return connectionException != null;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Exception getConnectionException() {
        return connectionException;
    }
}
