/*
 * Subclasses the image loader's HTTP-client downloader, passing the context and client straight to
 * its constructor and adding nothing else.
 */
package com.ixrelor.nonui;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.HttpClientImageDownloader;

import org.apache.http.client.HttpClient;

public class ExtendedImageDownloader extends HttpClientImageDownloader{

    public ExtendedImageDownloader(final Context context,
            final HttpClient httpClient) {
        super(context, httpClient);
    }

}
