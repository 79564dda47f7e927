// Stand-in for the Spotify Web API wrapper's service (kaaes.spotify.webapi.android), not served
// here: the one Web API call the app makes.
package kaaes.spotify.webapi.android;

import kaaes.spotify.webapi.android.models.Track;
import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface SpotifyService {
    @GET("/tracks/{id}")
    void getTrack(@Path("id") String trackId, Callback<Track> callback);
}
