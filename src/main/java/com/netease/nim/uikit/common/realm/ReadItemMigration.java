/*
 * Upgrades the read-item Realm from schema version 0 to 1 by replacing each ReadItem's list of
 * message-id strings with a list of IMMsgInfo objects and swapping the uploading field for an
 * indexed uploadState int. Other version pairs are left unchanged.
 */
package com.netease.nim.uikit.common.realm;

import com.heaven7.java.base.util.Predicates;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmList;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;

import java.util.UUID;

/**
 * 数据库迁移：将 readMsgIds -> readMsgs
 */
public class ReadItemMigration implements RealmMigration {
    @Override
    public void migrate(final DynamicRealm realm, long oldVersion, long newVersion) {
        // Only the exact 0 to 1 step is handled; a version 0 file without a ReadItem class is left
        // as is.
        if (oldVersion == 0 && newVersion == 1) {
            RealmObjectSchema readItemSchema = realm.getSchema().get(ReadItem.class.getSimpleName());
            if (readItemSchema != null) {
                // The transform runs before readMsgIds is removed because it reads that field;
                // uploadState is added afterwards, so migrated rows start at 0, the normal state.
                readItemSchema.addRealmListField("readMsgs",
                        realm.getSchema().create(IMMsgInfo.class.getSimpleName())
                                .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                                .addField("mid", String.class)
                                .addField("readTime", long.class))
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                RealmList<String> msgIds = obj.getList("readMsgIds", String.class);
                                if (Predicates.isEmpty(msgIds)) {
                                    return;
                                }
                                RealmList<DynamicRealmObject> objList = new RealmList<>();
                                // Each old id string becomes an IMMsgInfo with a random primary
                                // key and its mid; readTime keeps its default of 0, so doUpload
                                // treats migrated items as expired and sends them right away. An
                                // empty list leaves readMsgs empty.
                                for (String mid : msgIds) {
                                    DynamicRealmObject msgInfo = realm.createObject(IMMsgInfo.class.getSimpleName(),
                                            UUID.randomUUID().toString());
                                    msgInfo.setString("mid", mid);
                                    objList.add(msgInfo);
                                }
                                obj.setList("readMsgs", objList);
                            }
                        })
                        //add uploadState , and remove uploading , readMsgIds.
                        .addField("uploadState", int.class, FieldAttribute.INDEXED)
                        .removeField("uploading")
                        .removeField("readMsgIds");
            }
        }
    }

    /**
     * getRealm builds a new ReadItemMigration on every call; matching hashCode and equals let
     * those configurations compare equal, which Realm requires when the same file is opened again
     * while instances on it are still open.
     */
    @Override
    public int hashCode() {
        return ReadItemMigration.class.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        return o instanceof ReadItemMigration;
    }
}
