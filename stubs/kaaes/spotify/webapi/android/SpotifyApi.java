// Stand-in for the Spotify Web API wrapper (kaaes.spotify.webapi.android), not served here: a
// Retrofit 1.9 client of the Web API. The system property spotify.api.url points it elsewhere.
package kaaes.spotify.webapi.android;

import retrofit.RestAdapter;

public class SpotifyApi {
    private String accessToken;
    private final SpotifyService service;

    public SpotifyApi() {
        // On Android, Retrofit 1.9 delivers callbacks on the main thread.
        service = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("spotify.api.url", "https://api.spotify.com/v1"))
                .setRequestInterceptor(request -> request.addHeader("Authorization", "Bearer " + accessToken))
                .build()
                .create(SpotifyService.class);
    }

    public SpotifyApi setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public SpotifyService getService() {
        return service;
    }
}
