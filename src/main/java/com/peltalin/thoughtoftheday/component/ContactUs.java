/*
 * Looks up three localized subject strings through AWLocale by resource name, once, in the
 * constructor, and exposes them through getters. The fields are final, so an instance keeps the
 * text it read at construction; picking up a language change requires a new instance.
 */
package com.peltalin.thoughtoftheday.component;

import com.peltalin.thoughtoftheday.helpers.AWLocale;

public class ContactUs {

    private final String reportProblemLiteral;
    private final String requestFeatureLiteral;
    private final String leaveCommentLiteral;

    public ContactUs() {
        reportProblemLiteral = AWLocale.getStringResourceByName("activityreportproblem_subjects_reportaproblem");
        requestFeatureLiteral = AWLocale.getStringResourceByName("activityreportproblem_subjects_requestafeature");
        leaveCommentLiteral = AWLocale.getStringResourceByName("activityreportproblem_subjects_leaveacomment");
    }

    public String getReportProblemLiteral() {
        return reportProblemLiteral;
    }

    public String getRequestFeatureLiteral() {
        return requestFeatureLiteral;
    }

    public String getLeaveCommentLiteral() {
        return leaveCommentLiteral;
    }
}
