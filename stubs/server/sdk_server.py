# Stand-in for the SDK's HTTP server, used by the tests and the example game.
# All state (users, tokens, sms codes, orders) is kept in memory only.
import argparse
import json
import os
import random
import re
import secrets
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

ROOT = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
DRAWABLE = os.path.join(ROOT, "src", "main", "res", "drawable")

args = None
lock = threading.Lock()
users = {}     # login key -> user
tokens = {}    # token -> user
codes = {}     # phone -> sms code
orders = {}    # order id -> order
counters = {"user": 10000, "order": 0}


def ok(**extra):
    return dict(status="ok", errmsg="", **extra)


def err(msg):
    return {"status": "error", "errmsg": msg}


def s(body, key):
    v = body.get(key)
    return "" if v is None else str(v)


def user_of(body):
    return tokens.get(s(body, "token"))


def issue_token(user):
    tokens.pop(user["token"], None)
    user["token"] = secrets.token_hex(16)
    tokens[user["token"]] = user


def get_user(key, account, pwd=""):
    user = users.get(key)
    if user is None:
        counters["user"] += 1
        user = {"id": str(counters["user"]), "account": account, "pwd": pwd, "token": "",
                "phone": "", "verified": False, "wx": ""}
        users[key] = user
    return user


def api_init(h, body, query):
    if args.redirect:
        return {"status": "redirect", "errmsg": "", "url": args.redirect}
    img = "http://%s/img/" % h.headers.get("Host", "127.0.0.1:%d" % args.port)
    config = {"wx_app_id": "wx0000000000000001", "wx_share_app_id": "wx0000000000000002",
              "packages": "1001", "h5_url": args.h5 or "",
              "float_image_url": img + "wy_iv_float_whale.png",
              "float_hide_left_image_url": img + "wy_iv_hide_left.png",
              "float_hide_right_image_url": img + "wy_iv_hide_right.png",
              "red_dot_image_url": img + "wy_rad_tip.png",
              "red_dot_offset_x": 4, "red_dot_offset_y": 4}
    actions = [{"type": "update", "url": args.update}] if args.update else []
    return ok(config=config, server={"mqtt": args.mqtt or ""}, actions=actions)


def api_login(h, body, query):
    t = (query.get("type") or [s(body, "type")])[0]
    if t == "1":
        account, pwd = s(body, "account"), s(body, "pwd")
        if not account or not pwd:
            return err("account and password are required")
        user = get_user("acc:" + account, account, pwd)
        if user["pwd"] != pwd:
            return err("wrong password")
    elif t == "2":
        user = user_of(body)
        if user is None or (s(body, "account") and s(body, "account") != user["account"]):
            return err("token expired")
    elif t == "3":
        code = s(body, "wx_code")
        if not code:
            return err("wx_code is required")
        user = get_user("wx:" + code, "wx_" + code)
    elif t == "0":
        oauth = body.get("oauth")
        oauth = oauth if isinstance(oauth, dict) else {}
        ou = oauth.get("user") if isinstance(oauth.get("user"), dict) else {}
        src, uid, sid = s(oauth, "src"), s(ou, "uid"), s(ou, "session_id")
        if not src or not uid or not sid:
            return err("invalid oauth")
        user = get_user(src + ":" + uid, src + "_" + uid)
    else:
        return err("unknown login type")
    if t != "2":
        issue_token(user)
    actions = []
    if not user["phone"]:
        actions.append({"type": "mobile", "force": "1" if args.force_mobile else "0"})
    if not user["verified"]:
        actions.append({"type": "real_name", "force": "1" if args.force_real_name else "0"})
    if args.mqtt:
        actions.append({"type": "subscribe", "force": "0"})
    return ok(user={"id": user["id"], "token": user["token"], "account": user["account"]},
              actions=actions)


def api_phone_code(h, body, query):
    phone = s(body, "phone")
    if not re.fullmatch(r"\d{11}", phone):
        return err("invalid phone number")
    code = "%06d" % random.randint(0, 999999)
    codes[phone] = code
    print("sms code for %s: %s" % (phone, code), flush=True)
    return ok()


def api_test_sms(h, body, query):
    phone = (query.get("phone") or [s(body, "phone")])[0]
    if phone not in codes:
        return err("no code")
    return ok(code=codes[phone])


def api_phone_bind(h, body, query):
    user = user_of(body)
    if user is None:
        return err("token expired")
    phone = s(body, "phone")
    if not s(body, "code") or codes.get(phone) != s(body, "code"):
        return err("wrong code")
    user["phone"] = phone
    del codes[phone]
    return ok()


def api_realname(h, body, query):
    user = user_of(body)
    if user is None:
        return err("token expired")
    if not s(body, "name").strip() or not re.fullmatch(r"\d{17}[\dX]", s(body, "id_number")):
        return err("invalid id number")
    user["verified"] = True
    return ok()


def api_password(h, body, query):
    user = user_of(body)
    if user is None:
        return err("token expired")
    if s(body, "old_pwd") != user["pwd"]:
        return err("wrong password")
    if len(s(body, "new_pwd")) < 6:
        return err("new password must be at least 6 characters")
    user["pwd"] = s(body, "new_pwd")
    return ok()


def api_wx_bind(h, body, query):
    user = user_of(body)
    if user is None:
        return err("token expired")
    if not s(body, "code"):
        return err("code is required")
    user["wx"] = s(body, "code")
    return ok()


def api_order_create(h, body, query):
    user = user_of(body)
    if user is None:
        return err("token expired")
    try:
        amount = float(s(body, "amount"))
    except ValueError:
        amount = 0
    if not amount > 0:
        return err("invalid amount")
    counters["order"] += 1
    oid = "WY%d" % counters["order"]
    fields = {k: s(body, k) for k in ("amount", "role_level", "role_name", "role_id", "server_id")}
    orders[oid] = dict(fields, id=oid, user_id=user["id"], pay_status="0")
    return ok(order={"id": oid})


def api_order_check(h, body, query):
    order = orders.get(s(body, "order_id"))
    if order is None:
        return err("unknown order")
    return ok(order={"id": order["id"], "pay_status": order["pay_status"]})


def api_test_paid(h, body, query):
    order = orders.get(s(body, "order_id"))
    if order is None:
        return err("unknown order")
    order["pay_status"] = "1"
    return ok()


POST = {"init": api_init, "apl": lambda h, b, q: ok(), "ad/view": lambda h, b, q: ok(),
        "login": api_login, "phone/code": api_phone_code, "phone/bind": api_phone_bind,
        "realname": api_realname, "password": api_password, "wx/bind": api_wx_bind,
        "order/create": api_order_create, "order/check": api_order_check,
        "test/paid": api_test_paid, "test/sms": api_test_sms}


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *a):
        pass

    def send(self, code, data, ctype="application/json; charset=utf-8"):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def send_json(self, obj):
        self.send(200, json.dumps(obj).encode("utf-8"))

    def do_GET(self):
        url = urlsplit(self.path)
        path = url.path.strip("/")
        print("GET %s %s" % (path, url.query), flush=True)
        if path.startswith("img/"):
            name = os.path.basename(path[4:])
            file = os.path.join(DRAWABLE, name)
            if not name.endswith(".png") or not os.path.isfile(file):
                return self.send(404, b"not found", "text/plain")
            with open(file, "rb") as f:
                return self.send(200, f.read(), "image/png")
        if path == "test/sms":
            with lock:
                answer = api_test_sms(self, {}, parse_qs(url.query))
            return self.send_json(answer)
        self.send_json(err("unknown api"))

    def do_POST(self):
        url = urlsplit(self.path)
        path = url.path.strip("/")
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8", "replace")
        print("POST %s %s" % (path + ("?" + url.query if url.query else ""), raw), flush=True)
        try:
            body = json.loads(raw) if raw.strip() else {}
            if not isinstance(body, dict):
                raise ValueError
        except ValueError:
            return self.send_json(err("bad json"))
        api = POST.get(path)
        if api is None:
            return self.send_json(err("unknown api"))
        with lock:
            answer = api(self, body, parse_qs(url.query))
        self.send_json(answer)


def main():
    global args
    p = argparse.ArgumentParser()
    p.add_argument("--port", type=int, required=True)
    p.add_argument("--h5", default="")
    p.add_argument("--update", default="")
    p.add_argument("--redirect", default="")
    p.add_argument("--mqtt", default="")
    p.add_argument("--force-mobile", action="store_true")
    p.add_argument("--force-real-name", action="store_true")
    args = p.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on %d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
