/*
 * Helpers for a bounded backward character search and for replacing every occurrence of a
 * substring in a StringBuffer.
 */
package unnamed;

final class StringUtil {
    // the last index of c in [from, to), or -1
    static int lastIndexOf(String s, char c, int from, int to) {
        for (int i = to - 1; i >= from; i--) {
            if (s.charAt(i) == c) {
                return i;
            }
        }
        return -1;
    }

    static void replaceAll(StringBuffer sb, String from, String to) {
        // Matches are searched in a snapshot, left to right and without overlap: "aaa" with "aa"
        // replaced by "b" gives "ba". With no match the buffer is left as it is.
        String s = sb.toString();
        int i = s.indexOf(from);
        if (i < 0) {
            return;
        }
        sb.setLength(0);
        int start = 0;
        while (i >= 0) {
            sb.append(s.substring(start, i)).append(to);
            start = i + from.length();
            i = s.indexOf(from, start);
        }
        sb.append(s.substring(start));
    }
}
