// Stands in for the app's backend (part of the stand-in HTTP server): its data, in memory, seeded
// from stub/seed.json (stubs/src/main/resources): users, companies, the org tree and its members,
// the app version and system config, the workflows and their templates, the contracts; plus what calls write: sessions, issued codes, files.
package com.zalderix.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
    public List<WorkflowInstance> workflowInstances = new ArrayList<>();
    public List<TemplateGroup> templateGroups = new ArrayList<>();
    /** the contracts between a seller and a buyer, for an approval's contract number */
    public List<Contract> contracts = new ArrayList<>();
    public List<AppNotice> appNotices = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<News> news = new ArrayList<>();
    public JsonObject appVersion = new JsonObject();
    public JsonObject systemConfig = new JsonObject();
    /** im/user/selectAppConfig: the read-receipt upload and refresh intervals, in seconds */
    public JsonObject imAppConfig = new JsonObject();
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
        /** the user's access ids (access/findByUser); 3 lets the user publish notices */
        public List<Integer> access = new ArrayList<>();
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
        /** when the user took up the post (ms); the main post's is the user's entry into the company */
        public long entryTime;
        /** the main post's 转正 date (ms), work number and rank */
        public long positiveTime;
        public String workNumber;
        public String postTitleName;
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
     * A workflow instance as one user sees it in one of the app's four lists (the list types of
     * workflow/task/list): kind 0 started by the user, 1 to do, 2 done, 3 copied to the user.
     * status: in kind 0 and 3 the instance's (1 under way, 0 passed, 2 rejected, 3 recalled), in
     * kind 1 11 (to do), in kind 2 what the user did (0 agreed, 2 rejected, 4 transferred).
     * id is a number (the app parses it), instanceId the WorkflowInstance it shows.
     */
    public static class WorkflowTask {
        public String id;
        public String instanceId;
        public String companyId;
        public String userId;
        public int kind;
        public String name;
        public String starterId;
        public long time;
        public int status;
        /** 0 unread (to do and copied rows), 1 read */
        public int readFlag;
        public List<String> importantFields = new ArrayList<>();
    }

    /**
     * An approval: its template, form, the approvers in order (nodes) and the users it is copied
     * to. status 1 under way, 0 passed, 2 rejected, 3 recalled.
     */
    public static class WorkflowInstance {
        public String id;
        public String companyId;
        public String templateId;
        public String name;
        public String starterId;
        public long time;
        public int status;
        public List<Node> nodes = new ArrayList<>();
        public List<String> ccIds = new ArrayList<>();
        /** the form as the template's schema describes it: field -> value */
        public JsonObject formData = new JsonObject();
        /** field -> title, in the form's order */
        public Map<String, String> fieldTitles = new LinkedHashMap<>();
        /** field -> the form component that shows it (File, ManualSignFile, ...); Input where none */
        public Map<String, String> fieldComponents = new LinkedHashMap<>();
        /** field -> uid, the mark of a special field (payeeName, payerName, depart, contractNo, ...) */
        public Map<String, String> fieldUids = new LinkedHashMap<>();
        /** field -> the options the template offers for it (the schema's enum) */
        public Map<String, List<String>> fieldEnums = new LinkedHashMap<>();
        /** the template's kind of flow (subscriptionApproval, ...); the name where none */
        public String approvalName;
        /** how often the starter urged the approvers */
        public int reminders;
        /** started from another system: the starter can't start it anew in the app */
        public boolean thirdApproval;
        /** what a signer's hand signatures on the instance's files were: file url -> marks */
        public final transient Map<String, JsonElement> signMarks = new LinkedHashMap<>();
    }

    /** A contract between two companies (workflow/business/getContractNoList). */
    public static class Contract {
        public String agreementNo;
        public String seller;
        public String buyer;
        public String total;
    }

    /** One approver of an instance. status 1 waiting, 0 agreed, 2 rejected, 4 transferred, -1 not yet reached. */
    public static class Node {
        public String userId;
        public int status = -1;
        public String comment;
        public String sign;
        public long endTime;
        /** 1 when the approver may add signers after themselves */
        public int addSign;
    }

    /** A category of the approval templates of a company. */
    public static class TemplateGroup {
        public String companyId;
        public String categoryId;
        public String categoryName;
        public List<Template> templates = new ArrayList<>();
    }

    public static class Template {
        public int id;
        public String name;
        public String icon;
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

    /**
     * A notice a user published (notice/v2/publishApp) to orgs and users of a company: receivers
     * maps each user it reaches to whether that user has read it. releaseStatus 1 published,
     * 2 recalled (then no receiver sees it).
     */
    public static class Notice {
        public String id;
        public String companyId;
        public String publisherId;
        public String title;
        public String content;
        public long releaseTime;
        public int releaseStatus = 1;
        public List<String> orgIds = new ArrayList<>();
        public List<String> userIds = new ArrayList<>();
        public Map<String, Boolean> receivers = new LinkedHashMap<>();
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

    public WorkflowInstance workflowInstance(String id) {
        for (WorkflowInstance i : workflowInstances) if (i.id.equals(id)) return i;
        return null;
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
