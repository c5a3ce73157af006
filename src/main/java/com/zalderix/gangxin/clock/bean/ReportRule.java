package com.zalderix.gangxin.clock.bean;

import java.io.Serializable;

import jsc.kit.wheel.base.IWheel;

/**
 * An attendance rule whose reports the user may see (attendance/report/listUserReportRules).
 * It is offered in the statistics rule picker, and num counts the people of the rule.
 */
public class ReportRule implements IWheel, Serializable {
    private String ruleUuid;
    private String ruleName;
    private int num;

    public ReportRule(String ruleUuid, String ruleName, int num) {
        this.ruleUuid = ruleUuid;
        this.ruleName = ruleName;
        this.num = num;
    }

    public String getRuleUuid() {
        return ruleUuid;
    }

    public String getRuleName() {
        return ruleName;
    }

    public int getNum() {
        return num;
    }

    @Override
    public String getShowText() {
        return ruleName;
    }
}
