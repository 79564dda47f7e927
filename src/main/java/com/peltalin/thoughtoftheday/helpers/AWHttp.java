/*
 * Network helpers for requesting a client-credentials token from Spotify's accounts service,
 * downloading a URL to a file, fetching a downsampled bitmap and checking connectivity. The token
 * path is asynchronous: getSpotifyToken only queues a Volley request, and the raw response body
 * reaches _listener.onTokenGet later. downloadFile and getPaintingBitmap do blocking I/O on the
 * calling thread. getPaintingBitmap fetches the image twice, once in bitmapFactoryOptions to read
 * its bounds and once to decode the pixels at the chosen sample size.
 */
package com.peltalin.thoughtoftheday.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.peltalin.thoughtoftheday.activities.shared.AppSettings;
import com.peltalin.thoughtoftheday.activities.thought.listenerinterfaces.TrackListeners;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class AWHttp {

    /**
     * Read when the response arrives rather than when the request is made, so a listener set after
     * the call still receives it. If it is null at that moment, the response is dropped.
     */
    public static TrackListeners _listener;

    /**
     * Encodes "id:secret" as UTF-8, then as Base64 without line wraps, sends it in a Basic
     * Authorization header and posts grant_type=client_credentials. Each call creates a new
     * request queue. The error handler is empty, so the listener hears nothing when the request
     * fails.
     */
    public static void getSpotifyToken() {
        String tokenSpotifyCredentials = "YOUR_SPOTIFY_CLIENT_ID" + ":" + "YOUR_SPOTIFY_CLIENT_SECRET";
        // Fallback only: UTF-8 is always supported, so getBytes doesn't throw here.
        byte[] tokenSpotifyCredentialsEncoded = new byte[0];
        try {
            tokenSpotifyCredentialsEncoded = tokenSpotifyCredentials.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String tokenSpotifyCredentialsB64 = Base64.encodeToString(tokenSpotifyCredentialsEncoded, Base64.NO_WRAP);

        RequestQueue queue = Volley.newRequestQueue(AppSettings.getContext());
        // The spotify.token.url system property can override the endpoint.
        StringRequest spotifyTokenRequest = new StringRequest(Request.Method.POST, System.getProperty("spotify.token.url", "https://accounts.spotify.com/api/token"),
                response -> {
                    if (_listener !=null) {
                        _listener.onTokenGet(response);
                    }
                }, error -> {
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these parameters into the POST body, matching the
                // Content-Type header below.
                Map<String, String> params = new HashMap<>();
                params.put("grant_type", "client_credentials");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String,String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", "Basic " + tokenSpotifyCredentialsB64);
                return params;
            }
        };
        queue.add(spotifyTokenRequest);
    }

    /**
     * Returns "OK", or "KO" after logging any exception. The bytes are read through a second
     * url.openStream() call, not through the connection opened above. A failure partway through
     * can leave a partial file at destination.
     */
    public static String downloadFile(String destination, String fileURL) {
        String statusDownload;
        try {
            URL url=new URL(fileURL);
            URLConnection connection = url.openConnection();
            connection.connect();
            try (InputStream in = new BufferedInputStream(url.openStream());
                 OutputStream out = new FileOutputStream(destination)) {
                byte data[] = new byte[1024];
                int i;
                while ((i = in.read(data)) != -1)
                    out.write(data,0,i);
                out.flush();
            }
            statusDownload = "OK";
        } catch (Exception e) {
            ExceptionHandler.logException(e);
            statusDownload = "KO"; }
        return statusDownload;
    }


    /**
     * Returns null when the URL is malformed or an IOException occurs. It also returns null when
     * BitmapFactory can't decode the data.
     */
    static Bitmap getPaintingBitmap(String sUrl){
        URL url = null;
        try {
            url = new URL(sUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        InputStream inputStream;
        Bitmap paintingBitmap = null;
        if (url != null) {
            try {
                BitmapFactory.Options options = bitmapFactoryOptions(url);
                inputStream = (InputStream) url.getContent();
                if (inputStream == null) {
                    inputStream =(InputStream) url.getContent();
                }
                // Decodes with the sample size from bitmapFactoryOptions, so a 600x400 source
                // comes out at 150x100.
                paintingBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return paintingBitmap;
    }

    /**
     * The image's bounds are read from a fetch of their own. The sample size doubles while both
     * halved sides stay at least 70 pixels. For bounds of 600x400 this gives 300x200 (scale 2),
     * then 150x100 (scale 4), then stops because 50 < 70.
     */
    private static BitmapFactory.Options bitmapFactoryOptions(URL url) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        InputStream boundsStream = url.openStream();
        BitmapFactory.decodeStream(boundsStream, null, options);
        boundsStream.close();
        // If the bounds couldn't be read, the halved sides are below 70 on the first pass, and
        // scale stays 1.
        int REQUIRED_SIZE=70;
        int scale=1;
        int width_temp=options.outWidth, height_temp=options.outHeight;
        while(true){
            if(width_temp/2<REQUIRED_SIZE
                    || height_temp/2<REQUIRED_SIZE){
                break;
            }
            width_temp/=2;
            height_temp/=2;
            scale*=2;
        }
        options.inJustDecodeBounds=false;
        options.inSampleSize=scale;
        return options;
    }

    /**
     * From API 23, only an active network with cellular or Wi-Fi transport counts, so a connection
     * with neither transport, such as Ethernet alone, reports false. Older versions accept any
     * connected network.
     */
    public static boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppSettings.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    // Null when the network went away after getActiveNetwork.
                    return networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
                } else {
                    return false;
                }
            } else {
                // Returns true on the first connected entry, and false if none is connected.
                NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
                for (NetworkInfo anInfo : networkInfo)
                    if (anInfo.isConnected()) {
                        return true;
                    }
                return false;
            }
        }
        return false;
    }
}
