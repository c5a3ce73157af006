// Stands in for the app's backend (part of the stand-in HTTP server): the approvals (workflow/*).
// An instance (StubState.WorkflowInstance) has its approvers in order; each user sees it through
// rows of StubState.workflowTasks in the app's four lists (0 started, 1 to do, 2 done, 3 copied).
// Agreeing, rejecting, transferring, recalling and deleting move the rows between those lists for
// the users concerned; counts and unread marks follow from the rows. The e-signature a decision
// uses is handed out against the digest the app computes (md5 of task id, verify type and key).
package com.zalderix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class WorkflowHandlers {
    /** The key the app puts after task id and verify type before taking the md5 of the digest. */
    static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

    static void register(StubServer s) {
        s.register("workflow/task/list", WorkflowHandlers::list);
        s.register("workflow/task/pending/myNoReadCount", r -> unread(r, 1));
        s.register("workflow/task/viewing/myNoReadCount", r -> unread(r, 3));
        s.register("workflow/task/checkCase", WorkflowHandlers::checkCase);
        s.register("workflow/task/detail", WorkflowHandlers::detail);
        s.register("workflow/task/complete", WorkflowHandlers::complete);
        s.register("workflow/task/reject", WorkflowHandlers::reject);
        s.register("workflow/task/transfer", WorkflowHandlers::transfer);
        s.register("workflow/business/recall", WorkflowHandlers::recall);
        s.register("workflow/business/deleteInstance", WorkflowHandlers::delete);
        s.register("workflow/business/getReminders", WorkflowHandlers::reminders);
        s.register("workflow/business/getContractNoList", WorkflowHandlers::contracts);
        s.register("u8c/workflow/pledgeApproval/validate/orgBusinessGroupName", WorkflowHandlers::validateGroup);
        s.register("workflow/business/listMyBusinessCount", WorkflowHandlers::businessCount);
        s.register("workflow/business/listMyTemplateGroup", WorkflowHandlers::templateGroups);
        s.register("workflow/business/listMyTemplates", WorkflowHandlers::templateGroups);
        s.register("workflow/userSign/get", WorkflowHandlers::userSign);
        s.register("workflow/business/manualSignFile/sign", WorkflowHandlers::signFile);
        s.register("workflow/business/manualSignFile/signPictureBatch", WorkflowHandlers::signFile);
    }

    /** ResPage<ResWorkflow>: the user's rows of one list, newest first, filtered and paged. */
    static Object list(StubRequest r) {
        StubState.User user = r.user();
        int kind = Integer.parseInt(r.required("type"));
        String search = r.param("usernameOrTemplateName");
        String businessDefId = r.param("businessDefId");
        List<StubState.WorkflowTask> rows = new ArrayList<>();
        for (StubState.WorkflowTask t : r.state.workflowTasks) {
            if (t.kind != kind || !t.userId.equals(user.id) || !t.companyId.equals(user.activeCompanyId)) continue;
            StubState.WorkflowInstance i = r.state.workflowInstance(t.instanceId);
            if (businessDefId != null && !businessDefId.isEmpty() && (i == null || !businessDefId.equals(i.templateId))) continue;
            if (search != null && !search.isEmpty() && !t.name.contains(search) && !userName(r, t.starterId).contains(search)) continue;
            rows.add(t);
        }
        rows.sort((a, b) -> Long.compare(b.time, a.time));
        int size = Math.max(1, Integer.parseInt(r.required("pageSize")));
        int page = Math.max(1, Integer.parseInt(r.required("pageNum")));
        JsonArray list = new JsonArray();
        for (int n = (page - 1) * size; n < Math.min(rows.size(), page * size); n++) {
            StubState.WorkflowTask t = rows.get(n);
            StubState.User starter = r.state.userById(t.starterId);
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("businessInstId", t.instanceId);
            o.addProperty("status", t.status);
            o.addProperty("readFlag", t.readFlag);
            o.addProperty("userName", starter == null ? "" : starter.username);
            o.addProperty("avatar", starter == null ? "" : starter.avatar);
            o.addProperty("name", t.name);
            o.addProperty("time", t.time);
            o.add("importantFields", StubServer.GSON.toJsonTree(t.importantFields));
            list.add(o);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total", rows.size());
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.add("pagination", pagination);
        return o;
    }

    /** ResUnreadCount {total}: the user's unread rows of the list. */
    static Object unread(StubRequest r, int kind) {
        StubState.User user = r.user();
        int total = 0;
        for (StubState.WorkflowTask t : r.state.workflowTasks) {
            if (t.kind == kind && t.readFlag == 0 && t.userId.equals(user.id) && t.companyId.equals(user.activeCompanyId)) total++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", total);
        return o;
    }

    /** {id, type}: whether the row is still in that list of the user. */
    static Object checkCase(StubRequest r) {
        StubState.User user = r.user();
        StubState.WorkflowTask t = task(r, r.required("id"));
        return t != null && t.userId.equals(user.id) && String.valueOf(t.kind).equals(r.param("type"));
    }

    /** {id, type}: ResTodoDetail of the row's instance; the row is read from now on. */
    static Object detail(StubRequest r) {
        StubState.User user = r.user();
        StubState.WorkflowTask t = ownTask(r, user);
        StubState.WorkflowInstance i = instance(r, t);
        t.readFlag = 1;
        StubState.User starter = r.state.userById(i.starterId);
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("businessInstId", i.id);
        o.addProperty("templateId", i.templateId);
        o.addProperty("name", i.name);
        o.addProperty("approvalName", i.approvalName != null ? i.approvalName : i.name);
        o.addProperty("userId", i.starterId);
        o.addProperty("userName", starter == null ? "" : starter.username);
        o.addProperty("avatar", starter == null ? "" : starter.avatar);
        o.addProperty("time", i.time);
        o.addProperty("status", i.status);
        JsonArray operations = new JsonArray();
        if (t.kind == 1 && i.status == 1) {
            operations.add(0);
            operations.add(1);
            operations.add(2);
        }
        o.add("operations", operations);
        o.addProperty("reminderCount", i.reminders);
        o.addProperty("thirdApproval", i.thirdApproval);
        int addSign = 0;
        for (StubState.Node n : i.nodes) if (n.status == 1) addSign = n.addSign;
        o.addProperty("isAddSign", addSign);
        JsonArray diagram = new JsonArray();
        for (StubState.Node n : i.nodes) {
            StubState.User u = r.state.userById(n.userId);
            JsonObject nodeUser = new JsonObject();
            nodeUser.addProperty("id", n.userId);
            nodeUser.addProperty("name", u == null ? "" : u.username);
            nodeUser.addProperty("avatar", u == null ? "" : u.avatar);
            nodeUser.addProperty("sign", n.sign);
            JsonObject node = new JsonObject();
            node.add("user", nodeUser);
            node.addProperty("status", n.status);
            node.addProperty("endTime", n.endTime);
            node.addProperty("comment", n.comment);
            JsonArray nodes = new JsonArray();
            nodes.add(node);
            JsonObject step = new JsonObject();
            step.add("nodes", nodes);
            step.addProperty("flag", n.status == 1 ? 1 : 0);
            diagram.add(step);
        }
        o.add("diagram", diagram);
        o.add("formData", i.formData);
        JsonObject properties = new JsonObject();
        JsonObject components = new JsonObject();
        JsonObject uiSchema = new JsonObject();
        JsonArray order = new JsonArray();
        for (String field : i.fieldTitles.keySet()) {
            JsonObject p = new JsonObject();
            p.addProperty("type", "string");
            p.addProperty("title", i.fieldTitles.get(field));
            if (i.fieldUids.containsKey(field)) p.addProperty("uid", i.fieldUids.get(field));
            if (i.fieldEnums.containsKey(field)) p.add("enum", new com.google.gson.Gson().toJsonTree(i.fieldEnums.get(field)));
            if ("DatePicker".equals(i.fieldComponents.get(field))) p.addProperty("format", "date");
            properties.add(field, p);
            components.addProperty(field, i.fieldComponents.getOrDefault(field, "Input"));
            JsonObject ui = new JsonObject();
            ui.addProperty("ui:title", i.fieldTitles.get(field));
            uiSchema.add(field, ui);
            order.add(field);
        }
        uiSchema.add("ui:order", order);
        JsonObject schema = new JsonObject();
        schema.add("properties", properties);
        schema.add("components", components);
        JsonObject template = new JsonObject();
        template.add("schema", schema);
        template.add("uiSchema", uiSchema);
        o.add("formTemplate", template);
        return o;
    }

    /**
     * {id, userId, sign, comment, addSignUserList, items}: the approver agrees, with the fields the
     * approver filled in (items: field -> value) written into the form. The row moves to done; the
     * added signers, else the next approver, get the instance to do; after the last one it passes.
     */
    static Object complete(StubRequest r) {
        StubState.User user = r.user();
        StubState.WorkflowTask t = pendingTask(r, user);
        StubState.WorkflowInstance i = instance(r, t);
        StubState.Node node = decide(r, i, t, user, 0);
        JsonElement items = r.json().get("items");
        if (items != null && items.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> e : items.getAsJsonObject().entrySet()) i.formData.add(e.getKey(), e.getValue());
        }
        JsonElement added = r.json().get("addSignUserList");
        if (added != null && added.isJsonArray()) {
            int at = i.nodes.indexOf(node) + 1;
            for (JsonElement e : added.getAsJsonArray()) {
                if (r.state.userById(e.getAsString()) == null) throw new StubError(StubError.BAD_REQUEST, "加签人不存在");
                StubState.Node n = new StubState.Node();
                n.userId = e.getAsString();
                i.nodes.add(at++, n);
            }
        }
        advance(r, i);
        return null;
    }

    /** {id, userId, comment, sign}: the approver rejects; the instance ends rejected. */
    static Object reject(StubRequest r) {
        StubState.User user = r.user();
        StubState.WorkflowTask t = pendingTask(r, user);
        if (r.param("comment") == null || r.param("comment").trim().isEmpty()) throw new StubError(StubError.BAD_REQUEST, "请填写修改意见");
        StubState.WorkflowInstance i = instance(r, t);
        decide(r, i, t, user, 2);
        finish(r, i, 2);
        return null;
    }

    /** {id, userId, toUserId, sign}: the approver hands the step to another user. */
    static Object transfer(StubRequest r) {
        StubState.User user = r.user();
        StubState.WorkflowTask t = pendingTask(r, user);
        StubState.User to = r.state.userById(r.required("toUserId"));
        if (to == null) throw new StubError(StubError.BAD_REQUEST, "转移人不存在");
        if (to.id.equals(user.id)) throw new StubError(StubError.BAD_REQUEST, "不能转移给自己");
        StubState.WorkflowInstance i = instance(r, t);
        StubState.Node node = decide(r, i, t, user, 4);
        StubState.Node n = new StubState.Node();
        n.userId = to.id;
        i.nodes.add(i.nodes.indexOf(node) + 1, n);
        advance(r, i);
        return null;
    }

    /** {id, userId}: the starter recalls an instance under way; it leaves the approvers' to-do lists. */
    static Object recall(StubRequest r) {
        StubState.User user = r.user();
        StubState.WorkflowTask t = ownTask(r, user);
        StubState.WorkflowInstance i = instance(r, t);
        if (t.kind != 0 || !i.starterId.equals(user.id)) throw new StubError(StubError.BAD_REQUEST, "只能撤销自己发起的审批");
        if (i.status != 1) throw new StubError(StubError.BAD_REQUEST, "审批已结束，不能撤销");
        r.state.workflowTasks.removeIf(x -> x.instanceId.equals(i.id) && x.kind == 1);
        for (StubState.Node n : i.nodes) if (n.status == 1) n.status = -1;
        i.status = 3;
        setStatus(r, i);
        return null;
    }

    /** {id}: the starter deletes a recalled instance, with every row of it. */
    static Object delete(StubRequest r) {
        StubState.User user = r.user();
        StubState.WorkflowTask t = ownTask(r, user);
        StubState.WorkflowInstance i = instance(r, t);
        if (t.kind != 0 || !i.starterId.equals(user.id)) throw new StubError(StubError.BAD_REQUEST, "只能删除自己发起的审批");
        if (i.status != 3) throw new StubError(StubError.BAD_REQUEST, "只能删除已撤销的审批");
        r.state.workflowTasks.removeIf(x -> x.instanceId.equals(i.id));
        r.state.workflowInstances.remove(i);
        return null;
    }

    /** {id}: List<ResReminder>, the to-do rows of the starter's instance with their IM accounts; the urge is counted. */
    static Object reminders(StubRequest r) {
        StubState.User user = r.user();
        StubState.WorkflowInstance i = instance(r, ownTask(r, user));
        i.reminders++;
        JsonArray list = new JsonArray();
        for (StubState.WorkflowTask x : r.state.workflowTasks) {
            if (!x.instanceId.equals(i.id) || x.kind != 1) continue;
            StubState.User u = r.state.userById(x.userId);
            JsonObject o = new JsonObject();
            o.addProperty("taskId", x.id);
            o.addProperty("accid", u == null ? "" : u.accid);
            list.add(o);
        }
        return list;
    }

    /** {seller, buyer}: List<ResContact>, the contracts between the two. */
    static Object contracts(StubRequest r) {
        r.user();
        String seller = r.param("seller");
        String buyer = r.param("buyer");
        JsonArray list = new JsonArray();
        for (StubState.Contract c : r.state.contracts) {
            if (!c.seller.equals(seller) || !c.buyer.equals(buyer)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("agreementNo", c.agreementNo);
            o.addProperty("buyerName", c.buyer);
            o.addProperty("total", c.total);
            list.add(o);
        }
        return list;
    }

    /** {name, businessGroupName}: ResApprovalValidate, usable when the group is a part of that department of the user's company. */
    static Object validateGroup(StubRequest r) {
        StubState.User user = r.user();
        String depart = r.required("name");
        String group = r.required("businessGroupName");
        boolean usable = false;
        for (StubState.Org g : r.state.orgs) {
            if (!g.companyId.equals(user.activeCompanyId) || !g.name.equals(group) || g.parentId == null) continue;
            for (StubState.Org d : r.state.orgs) if (d.id.equals(g.parentId) && d.name.equals(depart)) usable = true;
        }
        JsonObject o = new JsonObject();
        o.addProperty("usable", usable);
        if (!usable) o.addProperty("tipMessage", "业务组" + group + "不属于" + depart);
        return o;
    }

    /** {type}: ArrayList<ResWorkFlowCount>, the user's rows of the list counted per template group and template. */
    static Object businessCount(StubRequest r) {
        StubState.User user = r.user();
        int kind = Integer.parseInt(r.required("type"));
        JsonArray list = new JsonArray();
        for (StubState.TemplateGroup g : r.state.templateGroups) {
            if (!g.companyId.equals(user.activeCompanyId)) continue;
            JsonArray templates = new JsonArray();
            int sum = 0;
            for (StubState.Template tp : g.templates) {
                int count = 0;
                for (StubState.WorkflowTask t : r.state.workflowTasks) {
                    StubState.WorkflowInstance i = r.state.workflowInstance(t.instanceId);
                    if (t.kind == kind && t.userId.equals(user.id) && i != null && i.templateId.equals(String.valueOf(tp.id))) count++;
                }
                JsonObject o = new JsonObject();
                o.addProperty("businessDefId", String.valueOf(tp.id));
                o.addProperty("name", tp.name);
                o.addProperty("count", count);
                templates.add(o);
                sum += count;
            }
            JsonObject o = new JsonObject();
            o.addProperty("categoryId", g.categoryId);
            o.addProperty("categoryName", g.categoryName);
            o.addProperty("count", sum);
            o.add("templates", templates);
            list.add(o);
        }
        return list;
    }

    /** ArrayList<ResTemplates>: the template groups of the user's company. */
    static Object templateGroups(StubRequest r) {
        StubState.User user = r.user();
        JsonArray list = new JsonArray();
        for (StubState.TemplateGroup g : r.state.templateGroups) {
            if (g.companyId.equals(user.activeCompanyId)) list.add(StubServer.GSON.toJsonTree(g));
        }
        return list;
    }

    /**
     * {taskId, verifyType, digest, code}: the user's saved e-signature (ResSign), handed out when
     * the digest is md5(taskId + verifyType + key) and, for verify type 3, the SMS code is right.
     */
    static Object userSign(StubRequest r) {
        StubState.User user = r.user();
        String taskId = r.required("taskId");
        String verifyType = r.required("verifyType");
        if (!md5(taskId + verifyType + SIGN_KEY).equals(r.required("digest"))) throw new StubError(StubError.BAD_REQUEST, "签名校验失败");
        if ("3".equals(verifyType)) SettingsHandlers.useCode(r, user.phone, r.required("code"));
        return SettingsHandlers.getSign(r);
    }

    /** ApprovalSignReq / ApprovalImageSignReq: the hand signatures on the instance's files are kept with it. */
    static Object signFile(StubRequest r) {
        r.user();
        StubState.WorkflowInstance i = r.state.workflowInstance(r.required("businessInstId"));
        if (i == null) throw new StubError(StubError.BAD_REQUEST, "审批不存在");
        JsonElement marks = r.json().has("signUrlDatas") ? r.json().get("signUrlDatas") : r.json().get("signList");
        if (marks == null || !marks.isJsonArray() || marks.getAsJsonArray().size() == 0) throw new StubError(StubError.BAD_REQUEST, "没有签字");
        for (JsonElement e : marks.getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            String file = m.has("pdfUrl") ? m.get("pdfUrl").getAsString() : m.get("preSignUrl").getAsString();
            i.signMarks.put(file, m);
        }
        return null;
    }

    /** The signature marks kept for the instance: file url -> marks as the app sent them. */
    public static JsonObject signMarks(StubState state, String instanceId) {
        synchronized (state) {
            JsonObject o = new JsonObject();
            StubState.WorkflowInstance i = state.workflowInstance(instanceId);
            if (i != null) i.signMarks.forEach(o::add);
            return o;
        }
    }

    /** The waiting node of the user: decided (0 agreed, 2 rejected, 4 transferred); the row moves to done. */
    private static StubState.Node decide(StubRequest r, StubState.WorkflowInstance i, StubState.WorkflowTask t,
                                         StubState.User user, int status) {
        for (StubState.Node n : i.nodes) {
            if (n.status == 1 && n.userId.equals(user.id)) {
                n.status = status;
                n.comment = r.param("comment");
                n.sign = r.param("sign");
                n.endTime = System.currentTimeMillis();
                t.kind = 2;
                t.status = status;
                t.readFlag = 1;
                t.time = n.endTime;
                return n;
            }
        }
        throw new StubError(StubError.BAD_REQUEST, "该审批已失效，请刷新列表");
    }

    /** The first node not yet reached gets a to-do row; with none left the instance passes. */
    private static void advance(StubRequest r, StubState.WorkflowInstance i) {
        for (StubState.Node n : i.nodes) {
            if (n.status == 1) return;
            if (n.status == -1) {
                n.status = 1;
                StubState.WorkflowTask t = row(r, i, n.userId, 1);
                t.status = 11;
                return;
            }
        }
        finish(r, i, 0);
    }

    private static void finish(StubRequest r, StubState.WorkflowInstance i, int status) {
        i.status = status;
        r.state.workflowTasks.removeIf(x -> x.instanceId.equals(i.id) && x.kind == 1);
        if (status == 0) {
            for (String cc : i.ccIds) row(r, i, cc, 3);
        }
        setStatus(r, i);
    }

    /** The started and copied rows show the instance's status. */
    private static void setStatus(StubRequest r, StubState.WorkflowInstance i) {
        for (StubState.WorkflowTask x : r.state.workflowTasks) {
            if (x.instanceId.equals(i.id) && (x.kind == 0 || x.kind == 3)) x.status = i.status;
        }
    }

    /** A new unread row of the instance in a list of the user. */
    private static StubState.WorkflowTask row(StubRequest r, StubState.WorkflowInstance i, String userId, int kind) {
        long id = 0;
        for (StubState.WorkflowTask x : r.state.workflowTasks) id = Math.max(id, Long.parseLong(x.id));
        StubState.WorkflowTask t = new StubState.WorkflowTask();
        t.id = String.valueOf(id + 1);
        t.instanceId = i.id;
        t.companyId = i.companyId;
        t.userId = userId;
        t.kind = kind;
        t.name = i.name;
        t.starterId = i.starterId;
        t.time = System.currentTimeMillis();
        t.status = i.status;
        t.readFlag = 0;
        StubState.WorkflowTask starterRow = null;
        for (StubState.WorkflowTask x : r.state.workflowTasks) if (x.instanceId.equals(i.id) && x.kind == 0) starterRow = x;
        if (starterRow != null) t.importantFields.addAll(starterRow.importantFields);
        r.state.workflowTasks.add(t);
        return t;
    }

    private static StubState.WorkflowTask task(StubRequest r, String id) {
        for (StubState.WorkflowTask t : r.state.workflowTasks) if (t.id.equals(id)) return t;
        return null;
    }

    private static StubState.WorkflowTask ownTask(StubRequest r, StubState.User user) {
        StubState.WorkflowTask t = task(r, r.required("id"));
        if (t == null || !t.userId.equals(user.id)) throw new StubError(StubError.BAD_REQUEST, "该审批已失效，请刷新列表");
        return t;
    }

    private static StubState.WorkflowTask pendingTask(StubRequest r, StubState.User user) {
        StubState.WorkflowTask t = ownTask(r, user);
        if (t.kind != 1) throw new StubError(StubError.BAD_REQUEST, "该审批已处理");
        return t;
    }

    private static StubState.WorkflowInstance instance(StubRequest r, StubState.WorkflowTask t) {
        StubState.WorkflowInstance i = r.state.workflowInstance(t.instanceId);
        if (i == null) throw new StubError(StubError.BAD_REQUEST, "审批不存在");
        return i;
    }

    private static String userName(StubRequest r, String id) {
        StubState.User u = r.state.userById(id);
        return u == null ? "" : u.username;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
