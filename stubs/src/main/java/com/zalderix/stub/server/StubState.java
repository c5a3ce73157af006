// Stands in for the app's backend (part of the stand-in HTTP server): its data, in memory, seeded
// from stub/seed.json (stubs/src/main/resources): users, companies, the org tree and its members,
// the app version and system config; plus what calls write: sessions, issued codes, files.
package com.zalderix.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubState {
    public List<User> users = new ArrayList<>();
    public List<Company> companies = new ArrayList<>();
    public List<Org> orgs = new ArrayList<>();
    public List<Member> members = new ArrayList<>();
    public List<MiniProgram> miniPrograms = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<WorkflowTask> workflowTasks = new ArrayList<>();
    public List<AppNotice> appNotices = new ArrayList<>();
    public List<News> news = new ArrayList<>();
    public JsonObject appVersion = new JsonObject();
    public JsonObject systemConfig = new JsonObject();
    /** the help list's categories (ResHelpCategory: newsInfos [{helpId, title}]) */
    public JsonArray help = new JsonArray();

    /** token -> user id */
    public final transient Map<String, String> sessions = new HashMap<>();
    /** phone -> the last code issued by sendCode/sendVerifyCode */
    public final transient Map<String, String> codes = new HashMap<>();
    /** file id -> file */
    public final transient Map<String, StoredFile> files = new HashMap<>();
    private final transient SecureRandom random = new SecureRandom();

    public static class User {
        public String id;
        public String username;
        public String phone;
        public String password;
        public String avatar;
        /** IM account and token */
        public String accid;
        public String imToken;
        public List<String> companyIds = new ArrayList<>();
        public String activeCompanyId;
    }

    public static class Company {
        public String id;
        public String companyName;
    }

    /** A department; parentId is null at the company's root. */
    public static class Org {
        public String id;
        public String companyId;
        public String parentId;
        public String name;
    }

    /** A user's post in a department; mainJob 1 is the main post. */
    public static class Member {
        public String userId;
        public String orgId;
        public String postName;
        public int mainJob;
        /** 1 when the user leads the department */
        public int leader;
        public int displayOrder;
    }

    /** A mini program of a company (the desktop's app grid). */
    public static class MiniProgram {
        public String companyId;
        public String appId;
        public String label;
        public String iconUrl;
        public String color;
        public String appUrl;
    }

    /** An image of a company's desktop banner. */
    public static class Banner {
        public String companyId;
        public String title;
        public String image;
        public String linkAddress;
    }

    /**
     * A workflow instance as one user sees it in one of the desktop's four lists: kind 0 to do,
     * 1 started by the user, 2 done, 3 copied to the user. status: 0/12 passed, 1 under way,
     * 2 rejected, 11 to do.
     */
    public static class WorkflowTask {
        public String id;
        public String companyId;
        public String userId;
        public int kind;
        public String name;
        public String starterId;
        public long time;
        public int status;
        public List<String> importantFields = new ArrayList<>();
    }

    /** A notice of a mini program (appId) to a user, unread until read is set. */
    public static class AppNotice {
        public String id;
        public String companyId;
        public String userId;
        public String appId;
        public String appName;
        public String content;
        public long pushTime;
        public boolean read;
    }

    /** A news item of a company. */
    public static class News {
        public String companyId;
        public String title;
        public long startTime;
        public String categoryName;
        public String image;
        public String linkAddress;
    }

    public static class StoredFile {
        public final String name;
        public final String contentType;
        public final byte[] bytes;

        StoredFile(String name, String contentType, byte[] bytes) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public static StubState fromSeed() {
        try (Reader r = new InputStreamReader(StubState.class.getResourceAsStream("/stub/seed.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, StubState.class);
        } catch (Exception e) {
            throw new IllegalStateException("stub/seed.json not readable", e);
        }
    }

    public User userByPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    public User userById(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    public User userByToken(String token) {
        String id = sessions.get(token);
        return id == null ? null : userById(id);
    }

    public Company company(String id) {
        for (Company c : companies) if (c.id.equals(id)) return c;
        return null;
    }

    public Org org(String id) {
        for (Org o : orgs) if (o.id.equals(id)) return o;
        return null;
    }

    /** Opens a session for the user and answers its token. */
    public String newSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.id);
        return token;
    }

    /** Issues a six-digit code for the phone; the next code login of that phone must give it. */
    public String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    public String storeFile(String name, String contentType, byte[] bytes) {
        String id = UUID.randomUUID().toString().replace("-", "");
        files.put(id, new StoredFile(name, contentType, bytes));
        return id;
    }
}
