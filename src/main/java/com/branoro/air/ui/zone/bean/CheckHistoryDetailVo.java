/*
 * Holds one iCheck result in three levels: the result itself, its categories, and each category's
 * checked items. Every field is a plain get/set pair with no defaults or checks, so any list or
 * string the response omits stays null.
 */
package com.branoro.air.ui.zone.bean;

import java.util.List;

/**
 * An iCheck result (/orac-check/icheck/history/detail): when it ran (UTC, "yyyy-MM-dd'T'HH:mm:ss"),
 * the checked categories with their fault items, and the usage tips (a question and its answers).
 */
public class CheckHistoryDetailVo {

    private String historyId;
    /**
     * Kept as the text received and not parsed here; callers must convert it into a date
     * themselves.
     */
    private String checkTime;
    /**
     * Categories in the order received, each carrying its own list of checked items.
     */
    private List<IcheckCategoryBo> list;
    private String question;
    /**
     * Answers belong to the single question above; the two fields are not tied to any category.
     */
    private List<String> answerList;

    public String getHistoryId() {
        return historyId;
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public List<IcheckCategoryBo> getList() {
        return list;
    }

    public void setList(List<IcheckCategoryBo> list) {
        this.list = list;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<String> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<String> answerList) {
        this.answerList = answerList;
    }

    /**
     * One checked category (e.g. sensors, communication) and its items.
     */
    public static class IcheckCategoryBo {
        private String catName;
        /**
         * The items of this category only; null when none were received.
         */
        private List<IcheckFaultLibBo> faultLibList;

        public String getCatName() {
            return catName;
        }

        public void setCatName(String catName) {
            this.catName = catName;
        }

        public List<IcheckFaultLibBo> getFaultLibList() {
            return faultLibList;
        }

        public void setFaultLibList(List<IcheckFaultLibBo> faultLibList) {
            this.faultLibList = faultLibList;
        }
    }

    /**
     * One checked item: status 1 error, 2 warning, 3 normal; its code as shown, description and
     * suggestion.
     */
    public static class IcheckFaultLibBo {
        /**
         * A plain int rather than an enum, so values outside 1..3 are stored exactly as they come.
         */
        private int status;
        /**
         * Code text as it is displayed, kept separate from the description and the suggestion.
         */
        private String showCode;
        private String description;
        private String suggestion;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getShowCode() {
            return showCode;
        }

        public void setShowCode(String showCode) {
            this.showCode = showCode;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getSuggestion() {
            return suggestion;
        }

        public void setSuggestion(String suggestion) {
            this.suggestion = suggestion;
        }
    }
}
