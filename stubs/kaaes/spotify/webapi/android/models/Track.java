// Stand-in for the Spotify Web API wrapper's Track model (kaaes.spotify.webapi.android), not
// served here: the fields the app reads, named as the JSON keys.
package kaaes.spotify.webapi.android.models;

import java.util.List;
import java.util.Map;

public class Track {
    public String name;
    public String preview_url;
    public List<ArtistSimple> artists;
    public Map<String, String> external_urls;
}
