"""Stand-in for the app's REST server, which cannot be had: serves every endpoint the app calls,
computing each answer from data.json and the request.

Usage: python3 stubs/server/server.py [port]   (default 8080, binds 127.0.0.1 only)

URLs in data.json that start with "/" are answered as http://localhost:PORT/...; keys an object
leaves out are answered as "" (lists as []), so every answer has exactly the contract's keys.
Episodes and servers of a title inherit its title and picture where data.json leaves them out.
"""
import html
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
BASE = f"http://localhost:{PORT}"
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)

MOVIE = "videosId title thumbnailUrl videoQuality imdbrating release update_text date_time isTvseries isPersian".split()
VIDEO = "videosId title thumbnailUrl imdbrating release isPersian isTvseries".split()
SLIDE = "id title imageLink description actionType actionBtnText actionId actionUrl date".split()
CHANNEL = "id title imageUrl".split()
SERVER = "id title stremURL serverType download_url tvName imageUrl isPaid description listSub".split()
EPISODE = ("id epi seson serial streamURL serverType imageUrl tumbnail ghofl down add_date description "
           "subtitleList").split()
SUBTITLE = "url language".split()
DAYS = "saturday sunday monday tuesday wednesday thursday friday".split()


def html_page(title, body):
    return ('<!DOCTYPE html><html lang="fa" dir="rtl"><head><meta charset="utf-8">'
            f'<title>{title}</title></head><body>{body}</body></html>')


SUPPORT = html_page("پشتیبانی", "<h1>پشتیبانی</h1><p>برای پشتیبانی با ما در تماس باشید.</p>")


def pick(obj, keys, base=None):
    """obj reduced to exactly keys, filled from base, then "" or []; relative URLs made absolute."""
    out = {}
    for key in keys:
        val = obj.get(key, (base or {}).get(key, [] if key in ("listSub", "subtitleList") else ""))
        if key in ("listSub", "subtitleList"):
            val = [pick(s, SUBTITLE) for s in val]
        elif isinstance(val, str) and val.startswith("/"):
            val = BASE + val
        out[key] = val
    return out


def page_of(items, query, size):
    try:
        page = max(int(query.get("page", ["1"])[0]), 1)
    except ValueError:
        page = 1
    return items[(page - 1) * size:page * size]


def details(kind, item_id):
    """Details of a live channel ("tv") or a video ("movie"/"tvseries"); None when unknown."""
    if kind == "tv":
        for cat in DATA["live_tv"]:
            for ch in cat["channels"]:
                if ch["id"] == item_id:
                    inherit = {"tvName": ch["title"], "imageUrl": ch["imageUrl"], "isPaid": "0"}
                    return {"id": ch["id"], "title": ch["title"], "videoType": "tv", "playMode": "1",
                            "servers": [pick(s, SERVER, inherit) for s in ch.get("servers", [])],
                            "episodes": [], "downloadLinks": []}
        return None
    series = {"movie": "0", "tvseries": "1"}.get(kind)
    for v in DATA["videos"]:
        if v["videosId"] == item_id and v["isTvseries"] == series:
            inherit = {"tvName": v["title"], "serial": v["title"], "imageUrl": v["thumbnailUrl"],
                       "tumbnail": v["thumbnailUrl"], "serverType": "mp4", "isPaid": "0"}
            return {"id": v["videosId"], "title": v["title"], "videoType": kind, "playMode": v.get("playMode", "1"),
                    "servers": [pick(s, SERVER, inherit) for s in v.get("servers", [])],
                    "episodes": [pick(e, EPISODE, inherit) for e in v.get("episodes", [])],
                    "downloadLinks": [pick(s, SERVER, inherit) for s in v.get("downloadLinks", [])]}
    return None


SENT = {}  # what was last sent to each TV code: {"code", "url", "name"}


def tv_page(code):
    """The TV's page for a code: plays the stream last sent to it, or says that nothing was sent."""
    sent = SENT.get(code)
    body = (f'<h1>{html.escape(sent["name"])}</h1><video src="{html.escape(sent["url"])}" controls autoplay></video>'
            if sent else "<p>هنوز چیزی به این تلویزیون فرستاده نشده است.</p>")
    return html_page("تلویزیون", f"<p>کد: {html.escape(code)}</p>{body}")


def answer(path, q):
    """(status, body) for a GET of path with query q; body is JSON-able, or a str of HTML."""
    videos = {v["videosId"]: v for v in DATA["videos"]}
    if path == "/favorite":
        ids = DATA["favorites"].get(q.get("user_id", [""])[0], [])
        return 200, [pick(videos[i], MOVIE) for i in page_of(ids, q, 10) if i in videos]
    if path == "/trailers":
        return 200, [pick(s, SLIDE) for s in page_of(DATA["trailers"], q, 15)]
    if path == "/schedule":
        return 200, {d: [pick(v, VIDEO) for v in DATA["videos"] if v.get("day") == d] for d in DAYS}
    if path == "/music_content":
        return 200, {"homeContentId": 0, "slider": {"slideArrayList": [pick(s, SLIDE) for s in DATA["music_slides"]]}}
    if path == "/live_tv_categories":
        return 200, [{"title": c["title"], "channels": [pick(ch, CHANNEL) for ch in c["channels"]]}
                     for c in DATA["live_tv"]]
    if path == "/single_details":
        found = details(q.get("type", [""])[0], q.get("id", [""])[0])
        return (200, found) if found else (404, {"error": "not found"})
    if path == "/support":
        return 200, SUPPORT
    if path == "/tv":
        return 200, tv_page(q.get("code", [""])[0])
    return 404, {"error": "not found"}


def send_to_tv(form):
    """POST /send_to_tv with fields code, url and name: keeps them for the code and answers them."""
    sent = {key: form.get(key, [""])[0] for key in ("code", "url", "name")}
    if not sent["code"] or not sent["url"]:
        return 400, {"error": "code and url are needed"}
    SENT[sent["code"]] = sent
    return 200, sent


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        self.reply(*answer(url.path.rstrip("/") or "/", parse_qs(url.query)))

    def do_POST(self):
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8"))
        if urlparse(self.path).path.rstrip("/") == "/send_to_tv":
            self.reply(*send_to_tv(form))
        else:
            self.reply(404, {"error": "not found"})

    def reply(self, status, body):
        if isinstance(body, str):
            kind, raw = "text/html; charset=utf-8", body.encode("utf-8")
        else:
            kind, raw = "application/json; charset=utf-8", json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    print(f"listening on http://localhost:{PORT}/", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
