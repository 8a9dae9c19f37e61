/*
 * Narrows a rule list to the current page with filterRules, tests request addresses against the
 * patterns with matches, and rewrites addresses with applyRules. All three take plain strings, so
 * matches and applyRules compile their patterns afresh on every call.
 */
package info.quanovan.musicdownload.util.rule;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Applies the parse rule's patterns to the requests of a play page.
 */
public class UrlRuleMatcher {

    /** The rules for the page link: plain rules, and "site@pattern" rules of the link's site. */
    public static List<String> filterRules(List<String> rules, String link) {
        List<String> result = new ArrayList<>();
        if (rules == null)
            return result;
        for (String rule : rules) {
            int at = rule.indexOf('@');
            if (at < 0) {
                result.add(rule);
            } else if (link != null && link.contains(rule.substring(0, at))) {
                result.add(rule.substring(at + 1));
            }
        }
        return result;
    }

    /** Whether the address is a video by one of the rules. */
    public static boolean matches(List<String> rules, String url) {
        for (String rule : rules) {
            // find() matches anywhere in the address, and the first matching rule ends the loop;
            // an empty list gives false.
            if (Pattern.compile(rule).matcher(url).find())
                return true;
        }
        return false;
    }

    /** Rewrites the address by each "pattern#replacement" rule in turn. */
    public static String applyRules(List<String> rules, String url) {
        if (rules == null)
            return url;
        for (String rule : rules) {
            int sharp = rule.indexOf('#');
            // Splits at the first '#', so the replacement may itself contain '#'. A rule with no
            // '#', or one that starts with it, is skipped. Each rewrite works on the previous
            // rule's output, so rule order matters.
            if (sharp > 0)
                url = url.replaceAll(rule.substring(0, sharp), rule.substring(sharp + 1));
        }
        return url;
    }
}
