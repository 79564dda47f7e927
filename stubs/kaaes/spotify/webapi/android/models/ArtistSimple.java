// Stand-in for the Spotify Web API wrapper's ArtistSimple model (kaaes.spotify.webapi.android),
// not served here: the artist's name.
package kaaes.spotify.webapi.android.models;

public class ArtistSimple {
    public String name;
}
