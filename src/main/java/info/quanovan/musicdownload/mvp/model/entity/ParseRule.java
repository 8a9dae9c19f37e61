/*
 * Holds two string lists fixed at construction, with getters only. Being Serializable, it can be
 * written whole through Java serialization as long as the lists are serializable too.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * How the play screens pick the video out of a page's requests: urlRules are patterns of video
 * addresses (a rule "site@pattern" applies only to links of that site), otherRules rewrite a
 * caught address ("pattern#replacement").
 */
public class ParseRule implements Serializable {
    private List<String> urlRules;
    private List<String> otherRules;

    /**
     * Stores the lists passed in without copying them, so later changes to those lists show
     * through.
     */
    public ParseRule(List<String> urlRules, List<String> otherRules) {
        this.urlRules = urlRules;
        this.otherRules = otherRules;
    }

    public List<String> getUrlRules() {
        return urlRules;
    }

    public List<String> getOtherRules() {
        return otherRules;
    }
}
