/*
 * Holds a parsed approval detail: the starter's name, id, avatar, dept and post, the approval's
 * status, operation codes and reminder count, and its flow diagram as a list of ResTodoDetailInfo
 * steps. Its form is split in two: formTemplate describes the fields and formData holds the values
 * by key. The nested beans give shapes for typed form values such as files, bank accounts and date
 * ranges. DateRange is the only one that turns its raw strings into display text, through
 * DateUtil; the rest of the class only stores and returns what was parsed.
 */
package com.zalderix.gangxin.agx.entity;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.zalderix.common.utils.DateUtil;

import java.util.List;
import java.util.Map;

/**
 * An approval as workflow/task/detail gives it: who started it, its state and operations, its
 * form (JSON schema, UI schema and the filled data) and its flow diagram.
 */
public class ResTodoDetail {
    private String id;
    private String businessInstId;
    private String templateId;
    private String name;
    private String approvalName;
    private String userName;
    private String userId;
    private String avatar;
    private long time;
    private String userDept;
    private String userPost;
    private int status;
    /**
     * An array of int codes that stays null when the answer has none, since nothing else assigns
     * it.
     */
    private int[] operations;
    private int reminderCount;
    private boolean thirdApproval;
    private List<ResTodoDetailInfo> diagram;
    private String noticeErpStatus;
    /**
     * Held as an int and returned unchanged.
     */
    private int isAddSign;
    /**
     * The values are plain Objects, so a reader has to check each one's runtime type before
     * casting.
     */
    private Map<String, Object> formData;
    private FormTemplateBean formTemplate;

    public String getId() {
        return id;
    }

    public String getBusinessInstId() {
        return businessInstId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getName() {
        return name;
    }

    public String getApprovalName() {
        return approvalName;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getTime() {
        return time;
    }

    public String getUserDept() {
        return userDept;
    }

    public String getUserPost() {
        return userPost;
    }

    public int getStatus() {
        return status;
    }

    public int[] getOperations() {
        return operations;
    }

    public int getReminderCount() {
        return reminderCount;
    }

    public boolean isThirdApproval() {
        return thirdApproval;
    }

    public List<ResTodoDetailInfo> getDiagram() {
        return diagram;
    }

    public String getNoticeErpStatus() {
        return noticeErpStatus;
    }

    public int getIsAddSign() {
        return isAddSign;
    }

    public Map<String, Object> getFormData() {
        return formData;
    }

    public FormTemplateBean getFormTemplate() {
        return formTemplate;
    }

    public static class FormTemplateBean {
        /**
         * Each value is kept as a raw Gson JsonElement, so nested UI options stay unparsed until
         * they are read.
         */
        private Map<String, JsonElement> uiSchema;
        private SchemaBean schema;

        public Map<String, JsonElement> getUiSchema() {
            return uiSchema;
        }

        public SchemaBean getSchema() {
            return schema;
        }

        public static class SchemaBean {
            /**
             * The values are untyped Objects. PropertieBean below gives a typed shape for a single
             * entry.
             */
            private Map<String, Object> properties;
            /**
             * Maps string keys to string values, both kept as given.
             */
            private Map<String, String> components;

            public Map<String, Object> getProperties() {
                return properties;
            }

            public Map<String, String> getComponents() {
                return components;
            }

            /**
             * Generic over T, the type of the nested properties, so one class can describe entries
             * whose nested shapes differ.
             */
            public static class PropertieBean<T> {
                private String type;
                private String format;
                private T properties;

                public String getType() {
                    return type;
                }

                public String getFormat() {
                    return format;
                }

                public T getProperties() {
                    return properties;
                }
            }
        }
    }

    /**
     * One file value of the form. size is a long, so sizes beyond the int range still fit.
     */
    public static class FileTypeBean {
        private String id;
        private String name;
        private long size;
        private String url;
        private int status;
        private String taskId;
        private String md5;
        private String approvalId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public long getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }

        public int getStatus() {
            return status;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getMd5() {
            return md5;
        }

        public String getApprovalId() {
            return approvalId;
        }
    }

    /**
     * Has no members; only the type itself exists.
     */
    public static class DatePickerBean {
    }

    /** A range of two form dates ("yyyy-MM-dd", or "yyyy-MM-dd'T'HH:mm" with a time). */
    public static class DateRange {
        private String start;
        private String end;

        public DateRange() {
        }

        public String getStart(String step) {
            return show(start, step);
        }

        public String getEnd(String step) {
            return show(end, step);
        }

        // The picker's step (its minute interval) does not change how a chosen date reads.
        private static String show(String value, String step) {
            // A null or empty value gives an empty string rather than null.
            if (TextUtils.isEmpty(value)) {
                return "";
            }
            try {
                // Any 'T' in the value selects the date-time input pattern. For example, a value
                // shaped yyyy-MM-dd'T'HH:mm gets the display pattern with hours and minutes, while
                // a bare yyyy-MM-dd gets the date-only one.
                if (value.contains("T")) {
                    return DateUtil.getTime("yyyy年MM月dd日 HH:mm", DateUtil.dateToStamp("yyyy-MM-dd'T'HH:mm", value));
                }
                return DateUtil.getTime("yyyy年MM月dd日", DateUtil.dateToStamp("yyyy-MM-dd", value));
            } catch (Exception e) {
                return value;
            }
        }
    }

    /**
     * A bank account value of the form: card number, opening bank and account name, all strings.
     */
    public static class BankTypeBean {
        private String cardNo;
        private String openingBank;
        private String accountName;

        public String getCardNo() {
            return cardNo;
        }

        public String getOpeningBank() {
            return openingBank;
        }

        public String getAccountName() {
            return accountName;
        }
    }
}
