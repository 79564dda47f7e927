"""Stand-in for the Spotify accounts service and Web API, for runs on this machine.

POST /api/token (client credentials) issues a token; GET /v1/tracks/{id} answers a track of
tracks.json to a holder of one; GET /previews/{id}.mp3 serves that track's preview file.
Usage: python3 server.py [port]   (0 or none: a free port; prints "port N" once listening)
"""
import base64
import json
import os
import secrets
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "tracks.json")) as f:
    TRACKS = json.load(f)
TOKENS = set()


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body, content_type="application/json"):
        if isinstance(body, dict):
            body = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        if self.path != "/api/token":
            return self.answer(404, {"error": "not found"})
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode())
        auth = self.headers.get("Authorization", "")
        try:
            client_id, _, secret = base64.b64decode(auth[6:], validate=True).decode().partition(":")
        except ValueError:
            client_id = secret = ""
        if not auth.startswith("Basic ") or not client_id or not secret:
            return self.answer(401, {"error": "invalid_client"})
        if form.get("grant_type") != ["client_credentials"]:
            return self.answer(400, {"error": "unsupported_grant_type"})
        token = secrets.token_hex(16)
        TOKENS.add(token)
        self.answer(200, {"access_token": token, "token_type": "Bearer", "expires_in": 3600})

    def do_GET(self):
        if self.path.startswith("/v1/tracks/"):
            auth = self.headers.get("Authorization", "")
            if not auth.startswith("Bearer ") or auth[7:] not in TOKENS:
                return self.answer(401, {"error": {"status": 401, "message": "Invalid access token"}})
            track_id = self.path[len("/v1/tracks/"):]
            track = TRACKS.get(track_id)
            if track is None:
                return self.answer(404, {"error": {"status": 404, "message": "Non existing id"}})
            host = self.headers.get("Host", "127.0.0.1:%d" % self.server.server_port)
            return self.answer(200, {
                "id": track_id,
                "name": track["name"],
                "artists": [{"name": track["artist"]}],
                "preview_url": "http://%s/previews/%s.mp3" % (host, track_id),
                "external_urls": track["external_urls"],
            })
        if self.path.startswith("/previews/") and self.path.endswith(".mp3"):
            track = TRACKS.get(self.path[len("/previews/"):-len(".mp3")])
            if track is not None:
                with open(os.path.join(HERE, track["preview"]), "rb") as f:
                    return self.answer(200, f.read(), "audio/mpeg")
        self.answer(404, {"error": "not found"})


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print("port %d" % server.server_port, flush=True)
    server.serve_forever()
