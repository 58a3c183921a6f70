// A plain stand-in for the game's backend, not the real server. It serves the 20 commands the app's
// protocols post (api/login ... api/getplayermatchinfo) from game-data.json beside it, and keeps in
// memory what the app writes (users, teams, line-ups, transfers). Points, scores, match details and
// rankings are computed from the per-player performances in the data file and the stored line-ups.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameBackend {

    private static final String[] POSITIONS = {"gk", "df", "mf", "fw"};
    private static final String[] SLOTS = {"gk_1", "gk_2", "df_1", "df_2", "df_3", "df_4", "df_5",
            "mf_1", "mf_2", "mf_3", "mf_4", "mf_5", "fw_1", "fw_2", "fw_3"};
    private static final double BUDGET = 100.0;
    private static final int MAX_PER_CLUB = 3;

    private static final class Player {
        String id, pos, clubId, name, number;
        double value;
        boolean out;
    }

    private static final class Team {
        String name, bank;
        String[] slots, sale = new String[SLOTS.length];
        int freeTransfer = 1;
        String wildCard = "A", wildCardUsed = "N";
        List<String> starters = new ArrayList<>(), bench = new ArrayList<>();
        String captain, vice;
    }

    /** A registered user (uid != null) or a manager seeded from the data file. */
    private static final class Manager {
        String uid, token, username, email, password;
        JSONObject profile;
        int firstWeek;
        Set<String> leagues = new HashSet<>();
        Team team;
    }

    /** A failure answered as HTTP 200 with this code and reason. */
    private static final class Fail extends RuntimeException {
        final String code;
        Fail(String code, String reason) { super(reason); this.code = code; }
        Fail(String reason) { this("400", reason); }
    }

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, JSONObject> clubs = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, JSONObject> weeks = new LinkedHashMap<>();
    private final List<JSONObject> fixtures = new ArrayList<>();
    private final List<String> statKeys = new ArrayList<>();
    private final Map<String, Map<String, int[]>> performances = new HashMap<>();
    private final List<Manager> managers = new ArrayList<>();
    private final Map<String, Manager> users = new LinkedHashMap<>();
    private final Map<String, Integer> netTransfers = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final int currentWeek;
    private int nextUid = 1001;

    // ------------------------------------------------------------------ start, stop, command line

    /** Starts on 127.0.0.1 (port 0 = a free port). */
    public static GameBackend start(int port) {
        try {
            return new GameBackend(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("game-data.json: " + e.getMessage(), e);
        }
    }

    /** What the app's "backend.url" property takes, e.g. http://127.0.0.1:8080/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        GameBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.url());
        Thread.currentThread().join();
    }

    private GameBackend(int port) throws IOException, JSONException {
        try (InputStream in = GameBackend.class.getResourceAsStream("game-data.json")) {
            if (in == null) throw new IOException("game-data.json is not on the class path");
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        currentWeek = Integer.parseInt(data.getString("current_game_week"));
        for (JSONObject c : list(data.getJSONArray("clubs"))) clubs.put(c.getString("id"), c);
        for (JSONObject w : list(data.getJSONArray("game_weeks"))) weeks.put(w.getString("id"), w);
        for (String pos : POSITIONS) {
            for (JSONObject o : list(data.getJSONObject("players").getJSONArray(pos))) {
                Player p = new Player();
                p.id = o.getString("id");
                p.pos = pos;
                p.clubId = o.getString("club_id");
                p.name = o.getString("name");
                p.number = o.getString("number");
                p.value = o.getDouble("value");
                p.out = "Y".equals(o.getString("is_out"));
                players.put(p.id, p);
            }
        }
        fixtures.addAll(list(data.getJSONArray("fixtures")));
        fixtures.sort(Comparator.comparingInt((JSONObject f) -> Integer.parseInt(f.optString("game_week")))
                .thenComparing(f -> f.optString("start_time")));
        JSONArray keys = data.getJSONArray("stat_keys");
        for (int i = 0; i < keys.length(); i++) statKeys.add(keys.getString(i));
        JSONObject perf = data.getJSONObject("performances");
        for (Iterator<String> w = perf.keys(); w.hasNext(); ) {
            String week = w.next();
            Map<String, int[]> byPlayer = new HashMap<>();
            JSONObject rows = perf.getJSONObject(week);
            for (Iterator<String> p = rows.keys(); p.hasNext(); ) {
                String pid = p.next();
                JSONArray a = rows.getJSONArray(pid);
                int[] stats = new int[a.length()];
                for (int i = 0; i < stats.length; i++) stats[i] = a.getInt(i);
                byPlayer.put(pid, stats);
            }
            performances.put(week, byPlayer);
        }
        for (JSONObject o : list(data.getJSONArray("managers"))) {
            Manager m = new Manager();
            m.username = o.getString("username");
            m.firstWeek = Integer.parseInt(o.getString("first_game_week"));
            JSONArray leagues = o.getJSONArray("leagues");
            for (int i = 0; i < leagues.length(); i++) m.leagues.add(leagues.getString(i));
            JSONArray squad = o.getJSONArray("squad");          // 15 ids in slot order gk_1 .. fw_3
            JSONObject seln = new JSONObject();
            for (int i = 0; i < SLOTS.length; i++) seln.put(SLOTS[i], squad.getString(i));
            m.team = newTeam(m.username, squad(seln), null);
            m.team.wildCard = o.optString("wild_card", m.team.wildCard);
            if (o.has("email")) {                               // a seeded manager who can log in
                m.uid = String.valueOf(nextUid++);
                m.token = String.format("%032x", new java.math.BigInteger(128, random));
                m.email = o.getString("email");
                m.password = o.getString("password");
                users.put(m.uid, m);
            }
            managers.add(m);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            String cmd = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            synchronized (this) {
                reply = answer(cmd, request);
            }
        } catch (Fail f) {
            reply = obj("code", f.code, "reason", f.getMessage());
        } catch (JSONException e) {
            reply = obj("code", "400", "reason", "请求数据格式错误");
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = obj("code", "500", "reason", "服务器内部错误");
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String cmd, JSONObject req) throws JSONException {
        switch (cmd) {
            case "api/login": return login(req);
            case "api/register": return register(req);
            case "api/checkusernameavail":
                return ok().put("is_username_avail", byUsername(req.optString("username").trim()) == null ? "1" : "0");
            case "api/checkemailavail":
                return ok().put("is_email_avail", byEmail(req.optString("email")) == null ? "1" : "0");
            case "api/getchallenges": return ok().put("challenges", data.getJSONArray("challenges"));
            case "api/getprovinces": return ok().put("provinces", data.getJSONArray("provinces"));
            case "api/getclubs": return ok().put("clubs", data.getJSONArray("clubs"));
            case "api/getfixtures": return getFixtures();
            case "api/getplayerinfo": auth(req); return getPlayerInfo();
            case "api/getgameweekinfo": return getGameWeekInfo(auth(req));
            case "api/createteam": return createTeam(auth(req), req);
            case "api/checkpoints": return checkPoints(auth(req), req);
            case "api/manageteamview": return manageTeamView(team(auth(req)));
            case "api/manageteamupdate": return manageTeamUpdate(team(auth(req)), req);
            case "api/transferview": return transferView(team(auth(req)));
            case "api/transferupdate": return transferUpdate(team(auth(req)), req);
            case "api/myleague": return myLeagues(auth(req));
            case "api/getleagueranking": auth(req); return leagueRanking(req.optString("league_id"));
            case "api/getmatchdetails": auth(req); return matchDetails(req.optString("fixture_id"));
            case "api/getplayermatchinfo": auth(req); return playerMatchInfo(req.optString("player_id"));
            default: throw new Fail("404", "未知的请求：" + cmd);
        }
    }

    // ------------------------------------------------------------------ accounts

    private JSONObject login(JSONObject req) throws JSONException {
        Manager m = byEmail(req.optString("login_email"));
        if (m == null || !m.password.equals(req.optString("login_password"))) throw new Fail("邮箱或密码错误");
        return ok().put("login_user_id", m.uid).put("login_user_token", m.token)
                .put("login_user_team_id", m.team == null ? "-" : m.uid);
    }

    private JSONObject register(JSONObject req) throws JSONException {
        String username = req.optString("username").trim(), email = req.optString("email").trim();
        String password = req.optString("password");
        if (username.isEmpty() || email.isEmpty() || password.isEmpty()) throw new Fail("请填写用户名、邮箱和密码");
        if (byUsername(username) != null) throw new Fail("用户名已被注册");
        if (byEmail(email) != null) throw new Fail("邮箱已被注册");
        Manager m = new Manager();
        m.uid = String.valueOf(nextUid++);
        m.token = String.format("%032x", new java.math.BigInteger(128, random));
        m.username = username;
        m.email = email;
        m.password = password;
        m.profile = new JSONObject();
        for (String k : new String[] {"lastname", "firstname", "province_id", "fav_club_id", "challenge_1_id", "answer_1"}) {
            m.profile.put(k, req.optString(k));
        }
        m.firstWeek = currentWeek;
        for (JSONObject league : list(data.getJSONArray("leagues"))) m.leagues.add(league.getString("league_id"));
        users.put(m.uid, m);
        managers.add(m);
        return ok().put("login_user_id", m.uid).put("login_user_token", m.token);
    }

    private Manager byUsername(String username) {
        for (Manager m : managers) if (m.username.equals(username)) return m;
        return null;
    }

    private Manager byEmail(String email) {
        for (Manager m : users.values()) if (m.email.equalsIgnoreCase(email.trim())) return m;
        return null;
    }

    /** The user named by login_user_id (a string, or a number in getplayerinfo) with a matching token. */
    private Manager auth(JSONObject req) {
        Manager m = users.get(req.optString("login_user_id").trim());
        if (m == null || !m.token.equals(req.optString("login_user_token"))) {
            throw new Fail("401", "登录已失效，请重新登录");
        }
        return m;
    }

    private static Team team(Manager m) {
        if (m.team == null) throw new Fail("您还没有创建球队");
        return m.team;
    }

    // ------------------------------------------------------------------ data served up front

    private JSONObject getFixtures() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject f : fixtures) {
            int[] goals = goals(f);
            String played = played(f) ? "Y" : "N";
            out.put(obj("id", f.getString("id"), "home_club_id", f.getString("home_club_id"),
                    "away_club_id", f.getString("away_club_id"), "game_week", f.getString("game_week"),
                    "home_goals", goals == null ? "-" : "" + goals[0], "away_goals", goals == null ? "-" : "" + goals[1],
                    "start_time", f.getString("start_time"), "game_started", played, "game_finished", played,
                    "game_week_title", title(f.getString("game_week"))));
        }
        return ok().put("fixtures", out);
    }

    private JSONObject getPlayerInfo() throws JSONException {
        JSONObject reply = ok();
        for (String pos : POSITIONS) reply.put(pos, new JSONArray());
        int teams = 0;
        Map<String, Integer> owners = new HashMap<>();
        for (Manager m : managers) {
            if (m.team == null) continue;
            teams++;
            for (String id : m.team.slots) owners.merge(id, 1, Integer::sum);
        }
        for (Player p : players.values()) {
            int total = 0;
            for (String week : performances.keySet()) total += points(p.id, week);
            double selected = teams == 0 ? 0 : 100.0 * owners.getOrDefault(p.id, 0) / teams;
            reply.getJSONArray(p.pos).put(obj("id", p.id, "club_id", p.clubId, "name", p.name,
                    "value", money(p.value), "status", p.out ? "I" : "A", "selected", money(selected),
                    "net_transfer", "" + netTransfers.getOrDefault(p.id, 0), "price_value", money(p.value),
                    "recent_form", money(performances.isEmpty() ? 0 : (double) total / performances.size()),
                    "number", p.number, "total_points", "" + total, "is_out", p.out ? "Y" : "N"));
        }
        return reply;
    }

    private JSONObject getGameWeekInfo(Manager m) throws JSONException {
        String transferWeek = data.getString("game_week_for_transfer");
        return ok().put("current_game_week", currentWeek)
                .put("is_current_game_week_started", data.getString("is_current_game_week_started"))
                .put("current_game_week_title", title("" + currentWeek))
                .put("game_week_for_transfer", transferWeek)
                .put("game_week_title_for_transfer", title(transferWeek))
                .put("user_first_game_week", "" + m.firstWeek)
                .put("user_first_game_week_title", title("" + m.firstWeek));
    }

    // ------------------------------------------------------------------ team, line-up, transfers

    private JSONObject createTeam(Manager m, JSONObject req) throws JSONException {
        if (m.team != null) throw new Fail("您已经创建了球队");
        JSONObject seln = req.optJSONObject("UserTeamSeln");
        if (seln == null) throw new Fail("请挑选15名球员");
        String name = seln.optString("name").trim();
        if (name.isEmpty()) throw new Fail("请输入球队名称");
        String[] ids = squad(seln);
        double cost = 0;
        for (String id : ids) cost += players.get(id).value;
        if (cost > BUDGET + 1e-6) throw new Fail("银行余额不足");
        String bank = seln.optString("bank").trim();
        m.team = newTeam(name, ids, bank.matches("-?\\d+(\\.\\d+)?") ? bank : null);
        return ok();
    }

    /** A team with the default line-up: gk_1, df_1-4, mf_1-4 and fw_1-2 start; captain mf_1, vice fw_1. */
    private Team newTeam(String name, String[] ids, String bank) {
        Team t = new Team();
        t.name = name;
        t.slots = ids;
        double cost = 0;
        for (int i = 0; i < ids.length; i++) {
            t.sale[i] = money(players.get(ids[i]).value);
            cost += players.get(ids[i]).value;
        }
        t.bank = bank != null ? bank : money(BUDGET - cost);
        for (int i : new int[] {0, 2, 3, 4, 5, 7, 8, 9, 10, 12, 13}) t.starters.add(ids[i]);
        for (int i : new int[] {1, 6, 11, 14}) t.bench.add(ids[i]);
        t.captain = ids[7];
        t.vice = ids[12];
        return t;
    }

    /** The 15 slot ids of a UserTeamSeln, checked: known players, the slot's position, no repeats, 3 a club. */
    private String[] squad(JSONObject seln) {
        String[] ids = new String[SLOTS.length];
        Set<String> seen = new HashSet<>();
        Map<String, Integer> perClub = new HashMap<>();
        for (int i = 0; i < SLOTS.length; i++) {
            ids[i] = seln.optString(SLOTS[i]).trim();
            Player p = players.get(ids[i]);
            if (ids[i].isEmpty()) throw new Fail("请挑选15名球员");
            if (p == null) throw new Fail("球员不存在：" + ids[i]);
            if (!SLOTS[i].startsWith(p.pos)) throw new Fail("球员位置不符：" + p.name);
            if (!seen.add(p.id)) throw new Fail("不能重复选择同一名球员：" + p.name);
            if (perClub.merge(p.clubId, 1, Integer::sum) > MAX_PER_CLUB) {
                throw new Fail("同一俱乐部最多选择" + MAX_PER_CLUB + "名球员：" + clubName(p.clubId));
            }
        }
        return ids;
    }

    private JSONObject checkPoints(Manager m, JSONObject req) throws JSONException {
        Team t = team(m);
        int week = req.optInt("game_week", currentWeek);
        if (week < 1) week = currentWeek;
        int gwPoints = weekPoints(m, week), overall = overall(m);
        int gwRank = 1, overallRank = 1;
        for (Manager other : managers) {
            if (other.team == null) continue;
            if (weekPoints(other, week) > gwPoints) gwRank++;
            if (overall(other) > overall) overallRank++;
        }
        return ok()
                .put("general_info", obj("team_name", t.name, "gw", week, "gw_points", gwPoints, "overall_points", overall,
                        "transfer_deadline", weeks.get(data.getString("game_week_for_transfer")).getString("deadline")))
                .put("league_info", obj("gw_rank", "" + gwRank, "overall_rank", "" + overallRank))
                .put("transfer_finance", obj("free_transfers", t.freeTransfer, "is_wild_card_used", t.wildCardUsed))
                .put("players", lineUp(t, "" + week));
    }

    private JSONObject manageTeamView(Team t) throws JSONException {
        return ok().put("game_week_for_manage_team", Integer.parseInt(data.getString("game_week_for_transfer")))
                .put("players", lineUp(t, "" + currentWeek));
    }

    /** Starters grouped by their real position, and the bench in its order. */
    private JSONObject lineUp(Team t, String week) throws JSONException {
        JSONObject out = new JSONObject();
        for (String pos : POSITIONS) out.put(pos, new JSONArray());
        for (String id : t.starters) out.getJSONArray(players.get(id).pos).put(lineUpRow(t, id, week));
        JSONArray sub = new JSONArray();
        for (String id : t.bench) sub.put(lineUpRow(t, id, week));
        return out.put("sub", sub);
    }

    private JSONObject lineUpRow(Team t, String id, String week) {
        Player p = players.get(id);
        return obj("id", id, "name", p.name, "club_id", p.clubId, "gw_points", "" + points(id, week),
                "is_captain", id.equals(t.captain) ? 1 : 0, "is_vice_captain", id.equals(t.vice) ? 1 : 0);
    }

    private JSONObject manageTeamUpdate(Team t, JSONObject req) throws JSONException {
        JSONObject sent = req.optJSONObject("players");
        if (sent == null) throw new Fail("阵容数据有误");
        List<JSONObject> starters = new ArrayList<>();
        for (String pos : POSITIONS) starters.addAll(ordered(sent.optJSONArray(pos)));
        List<JSONObject> bench = ordered(sent.optJSONArray("sub"));
        Set<String> ids = new HashSet<>();
        for (JSONObject o : starters) ids.add(o.optString("id"));
        for (JSONObject o : bench) ids.add(o.optString("id"));
        if (bench.size() != 4 || starters.size() != 11 || !ids.equals(new HashSet<>(Arrays.asList(t.slots)))) {
            throw new Fail("阵容数据有误：请提交球队的15名球员（11名首发，4名替补）");
        }
        String captain = null, vice = null;
        int[] count = new int[POSITIONS.length];
        for (JSONObject o : starters) {
            String id = o.optString("id");
            count[Arrays.asList(POSITIONS).indexOf(players.get(id).pos)]++;
            if ("1".equals(o.optString("is_captain"))) captain = captain == null ? id : "";
            if ("1".equals(o.optString("is_vice_captain"))) vice = vice == null ? id : "";
        }
        if (captain == null || vice == null || captain.isEmpty() || vice.isEmpty() || captain.equals(vice)) {
            throw new Fail("请在首发球员中指定一名队长和一名副队长");
        }
        if (count[0] != 1 || count[1] < 3 || count[1] > 5 || count[2] < 2 || count[2] > 5 || count[3] < 1 || count[3] > 3) {
            throw new Fail("首发阵容不符合规则：1名门将，3-5名后卫，2-5名中场，1-3名前锋");
        }
        t.starters.clear();
        for (String pos : POSITIONS) {     // re-grouped by real position, keeping the sent order
            for (JSONObject o : starters) {
                if (players.get(o.optString("id")).pos.equals(pos)) t.starters.add(o.optString("id"));
            }
        }
        t.bench.clear();
        for (JSONObject o : bench) t.bench.add(o.optString("id"));
        t.captain = captain;
        t.vice = vice;
        return ok();
    }

    /** The array's objects sorted by their "order" (1-based, as text); missing order keeps the array order. */
    private static List<JSONObject> ordered(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        if (a == null) return out;
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        out.sort(Comparator.comparingInt(o -> o.optInt("order", 0)));
        return out;
    }

    private JSONObject transferView(Team t) throws JSONException {
        JSONObject seln = obj("bank", t.bank, "wild_card", t.wildCard, "is_wild_card_used", t.wildCardUsed,
                "free_transfer", "" + t.freeTransfer);
        for (int i = 0; i < SLOTS.length; i++) seln.put(SLOTS[i], obj("player_id", t.slots[i], "sale_value", t.sale[i]));
        return ok().put("UserTeamSeln", seln);
    }

    private JSONObject transferUpdate(Team t, JSONObject req) throws JSONException {
        JSONObject seln = req.optJSONObject("UserTeamSeln");
        if (seln == null) throw new Fail("转会数据有误");
        String[] ids = squad(seln);
        double bank;
        int free;
        try {
            bank = Double.parseDouble(seln.optString("bank", t.bank));
            free = Integer.parseInt(req.optString("free_transfer", "" + t.freeTransfer).trim());
        } catch (NumberFormatException e) {
            throw new Fail("转会数据有误");
        }
        double expected = Double.parseDouble(t.bank);
        for (int i = 0; i < SLOTS.length; i++) {
            if (!ids[i].equals(t.slots[i])) expected += Double.parseDouble(t.sale[i]) - players.get(ids[i]).value;
        }
        if (bank < 0 || expected < -1e-6) throw new Fail("银行余额不足");
        for (int i = 0; i < SLOTS.length; i++) {
            String out = t.slots[i], in = ids[i];
            if (in.equals(out)) continue;
            int s = t.starters.indexOf(out);
            if (s >= 0) t.starters.set(s, in); else t.bench.set(t.bench.indexOf(out), in);
            if (out.equals(t.captain)) t.captain = in;
            if (out.equals(t.vice)) t.vice = in;
            t.slots[i] = in;
            t.sale[i] = money(players.get(in).value);
            netTransfers.merge(in, 1, Integer::sum);
            netTransfers.merge(out, -1, Integer::sum);
        }
        t.bank = seln.optString("bank", t.bank);
        t.freeTransfer = Math.max(0, free);
        if ("Y".equals(seln.optString("is_wild_card_used"))) t.wildCardUsed = "Y";
        return ok();
    }

    // ------------------------------------------------------------------ leagues

    private JSONObject myLeagues(Manager m) throws JSONException {
        JSONArray pub = new JSONArray(), priv = new JSONArray();
        for (JSONObject league : list(data.getJSONArray("leagues"))) {
            String id = league.getString("league_id");
            if (!m.leagues.contains(id)) continue;
            JSONObject row = obj("league_id", id, "league_name", league.getString("league_name"),
                    "starting_game_week", league.getString("starting_game_week"),
                    "rank", "" + (ranking(id).indexOf(m) + 1));
            ("private".equals(league.optString("type")) ? priv : pub).put(row);
        }
        return ok().put("public_league", pub).put("private_league", priv);
    }

    private JSONObject leagueRanking(String leagueId) throws JSONException {
        JSONObject league = null;
        for (JSONObject l : list(data.getJSONArray("leagues"))) if (l.getString("league_id").equals(leagueId)) league = l;
        if (league == null) throw new Fail("联赛不存在");
        JSONArray rows = new JSONArray();
        for (Manager m : ranking(leagueId)) rows.put(obj("username", m.username, "points", "" + overall(m)));
        return ok().put("league_ranking", obj("league_id", leagueId, "league_name", league.getString("league_name"),
                "ranking", rows));
    }

    /** The league's members by overall points, highest first (ties by username). */
    private List<Manager> ranking(String leagueId) {
        List<Manager> members = new ArrayList<>();
        for (Manager m : managers) if (m.leagues.contains(leagueId)) members.add(m);
        members.sort(Comparator.comparingInt((Manager m) -> -overall(m)).thenComparing(m -> m.username));
        return members;
    }

    // ------------------------------------------------------------------ matches and performances

    private JSONObject matchDetails(String fixtureId) throws JSONException {
        JSONObject f = fixture(fixtureId);
        return ok().put("stats", obj("home_players_stats", sideStats(f, f.getString("home_club_id")),
                "away_players_stats", sideStats(f, f.getString("away_club_id"))));
    }

    private JSONObject sideStats(JSONObject f, String clubId) throws JSONException {
        JSONObject side = obj("club_name", clubName(clubId));
        Map<String, int[]> perf = performances.getOrDefault(f.getString("game_week"), Map.of());
        for (String key : new String[] {"goals_scored", "assists", "own_goals", "penalty_missed", "penalty_saved",
                "yellow_cards", "red_cards", "saves"}) {
            JSONArray rows = new JSONArray();
            for (Player p : players.values()) {
                int[] stats = perf.get(p.id);
                int amount = stats == null || !p.clubId.equals(clubId) ? 0 : stats[statKeys.indexOf(key)];
                if (amount > 0) rows.put(obj("player_id", p.id, "player_name", p.name, "amount", "" + amount));
            }
            side.put(key, rows);
        }
        return side;
    }

    private JSONObject playerMatchInfo(String playerId) throws JSONException {
        Player p = players.get(playerId);
        if (p == null) throw new Fail("球员不存在");
        JSONArray results = new JSONArray(), upcoming = new JSONArray(), performance = new JSONArray();
        for (JSONObject f : fixtures) {
            if (!p.clubId.equals(f.getString("home_club_id")) && !p.clubId.equals(f.getString("away_club_id"))) continue;
            String week = f.getString("game_week");
            JSONObject match = obj("game_week", week, "home_club_id", f.getString("home_club_id"),
                    "away_club_id", f.getString("away_club_id"), "start_time", f.getString("start_time"));
            if (!played(f)) {
                upcoming.put(match);
                continue;
            }
            int[] goals = goals(f);
            results.put(match.put("home_goals", "" + goals[0]).put("away_goals", "" + goals[1]));
            JSONObject row = obj("game_week", week, "game_week_title", title(week), "player_club_id", p.clubId,
                    "home_club_id", f.getString("home_club_id"), "away_club_id", f.getString("away_club_id"));
            int[] stats = performances.get(week).get(p.id);
            for (int i = 0; i < statKeys.size(); i++) row.put(statKeys.get(i), "" + (stats == null ? 0 : stats[i]));
            performance.put(row.put("game_week_value", money(p.value)).put("net_transfer", "0"));
        }
        return ok().put("matchResults", results).put("upcomingFixtures", upcoming).put("playerPerformance", performance);
    }

    // ------------------------------------------------------------------ computed from the performances

    private boolean played(JSONObject fixture) {
        return performances.containsKey(fixture.optString("game_week"));
    }

    /** {home, away} goals of a played fixture (goals of a side's players plus the other side's own goals), else null. */
    private int[] goals(JSONObject f) throws JSONException {
        if (!played(f)) return null;
        int goal = statKeys.indexOf("goals_scored"), own = statKeys.indexOf("own_goals");
        int[] score = new int[2];
        for (Map.Entry<String, int[]> e : performances.get(f.getString("game_week")).entrySet()) {
            String club = players.get(e.getKey()).clubId;
            if (club.equals(f.getString("home_club_id"))) {
                score[0] += e.getValue()[goal];
                score[1] += e.getValue()[own];
            } else if (club.equals(f.getString("away_club_id"))) {
                score[1] += e.getValue()[goal];
                score[0] += e.getValue()[own];
            }
        }
        return score;
    }

    private int points(String playerId, String week) {
        int[] stats = performances.getOrDefault(week, Map.of()).get(playerId);
        return stats == null ? 0 : stats[statKeys.indexOf("points")];
    }

    /** Starters' points that week, the captain's doubled. */
    private int teamPoints(Team t, int week) {
        int sum = 0;
        for (String id : t.starters) sum += points(id, "" + week) * (id.equals(t.captain) ? 2 : 1);
        return sum;
    }

    /** The manager's points that week: 0 before the first game week or without a team. */
    private int weekPoints(Manager m, int week) {
        return m.team == null || week < m.firstWeek ? 0 : teamPoints(m.team, week);
    }

    /** Points from the manager's first game week up to the current one. */
    private int overall(Manager m) {
        int sum = 0;
        for (int w = m.firstWeek; w <= currentWeek; w++) sum += weekPoints(m, w);
        return sum;
    }

    // ------------------------------------------------------------------ small helpers

    private JSONObject fixture(String id) {
        for (JSONObject f : fixtures) if (f.optString("id").equals(id)) return f;
        throw new Fail("比赛不存在");
    }

    private String clubName(String id) {
        JSONObject c = clubs.get(id);
        return c == null ? "" : c.optString("name");
    }

    private String title(String week) {
        JSONObject w = weeks.get(week);
        return w == null ? "第" + week + "轮" : w.optString("title");
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    private static JSONObject ok() {
        return obj("code", "200");
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }
}
