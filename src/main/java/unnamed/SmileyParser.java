/*
 * Replaces text emoticons with single marker characters and maps those characters back to smiley
 * names and codes. On the first replaceSmileys call, every code is uppercased, the shortest and
 * longest code lengths are recorded, and all codes are loaded into a TrieNode trie keyed to their
 * row index. At each scan position candidate lengths are then tried through TrieNode.matchAt. A
 * hit emits the character 61472 plus the row index, which getSmileyName and getSmileyCode subtract
 * again.
 */
package unnamed;

public abstract class SmileyParser {
   /**
    * In each row, element 0 is the name key and elements 1 onward are codes. A row's index is its
    * smiley id, so reordering rows changes which marker character means which smiley.
    */
   private static final Object[] smileys = {
            new String[] {"_smilesmile", ":)", ":-)", "=)"},
            new String[] {"_smilewink", ";-)", ";)"},
            new String[] {"_smileglasses", "8-)", "B)", "8)", "B-)"},
            new String[] {"_smilelaugth", ":-D", ":D", "=D"},
            new String[] {
                "_smilesurprized", ":-O", ":O", "=-O", "=O", "=0", "O_O",
                "O_0", "0_O"
            },
            new String[] {
                "_smiledevil", "]:->", "}:->", "]:>", "}:>", ">:-]", ">:]",
                "*DIABLO*", "*DEVIL*"
            },
            new String[] {"_smileblushing", ":-[", ":-$"},
            new String[] {"_smilecrying", ":'(", ":'-(", ":*("},
            new String[] {"_smilesad", ":-(", ":(", ";(", "=("},
            new String[] {"_smiletongue", ":-P", ":P", "=P"},
            new String[] {"_smileevil", ">:O", ":E", ">:)", ">=)"},
            new String[] {"_smilewhistle", "*WHISTLE*", ":-\""},
            new String[] {"_smilediscontent", ":-\\", ":-/"},
            new String[] {"_smilebeer", "*BEER*"},
            new String[] {"_smilehelpme", "*HELP*", ":?"},
            new String[] {"_smileconfused", ":S", ":-S", "=S", "=-S"},
            new String[] {"_smilespeechless", ":-|", "=-|"},
            new String[] {"_smilenice", "*THUMB*", "*GOOD*", "*THUMB UP*"},
            new String[] {"_smilelove", "*HEART*", "<3"},
            new String[] {"_smilehorns", "\\m/"},
            new String[] {
                "_smilekiss", ":-*", ":*", ":-{}", ":{}", "+{}", ",={}", "^.^",
                ":KISS:", "*KISS*", "*KISSING*", "*KISSED*"
            },
            new String[] {"_smiledontknow", "*DONT_KNOW*", "*UNKNOWN*", ":HZ:"},
            new String[] {"_smilefiga", "*FIGA*", ":FIGA:"},
            new String[] {
                "_smileflower", "@}->--", "@}-:--", "@>}--,-`---", "(F)"
            },
            new String[] {"_smilewall", "*WALL*", "*DASH*", ":WALL:"}
        };
    /**
     * Built lazily by replaceSmileys and kept for all later calls; the two length bounds below are
     * filled at the same time.
     */
    private static TrieNode root;
    private static int maxCodeLength = 0;
    private static int minCodeLength = 0;

    public static int getSmileyCount() {
        return smileys.length;
    }

    public static String getSmileyName(char index) {
        // index must be a marker made by replaceSmileys: the character 61472 gives row 0,
        // "_smilesmile". A character below 61472 or past the last row indexes outside the table
        // and throws.
        return ((String[]) smileys[index - 61472]) [0];
    }

    public static String getSmileyCode(char index) {
        return ((String[]) smileys[index - 61472]) [1];
    }

    /**
     * Inserts each code one character at a time, reusing a child with the same character or
     * appending a new one, then marks the last node with the code and its id. An empty code leaves
     * currentNode null and marks nothing, and a code inserted twice keeps the later id.
     */
    private static TrieNode buildTrie(String[] codes, int[] ids) {
        TrieNode root = new TrieNode();

        for (int i = 0; i < codes.length; i++) {
            String code = codes[i];
            int smileyId = ids[i];
            TrieNode parent = root;
            TrieNode currentNode = null;

            for (int node = 0; node < code.length(); node++) {
                char n = code.charAt(node);

                currentNode = null;

                for (int i2 = 0; i2 < parent.children.length; i2++) {
                    if (parent.children[i2].nodeChar == n) {
                        currentNode = parent.children[i2];

                        break;
                    }
                }

                if (currentNode == null) {
                    currentNode = new TrieNode();
                    currentNode.nodeChar = n;

                    TrieNode[] c = new TrieNode[parent.children.length + 1];

                    System.arraycopy(
                        parent.children, 0, c, 0, parent.children.length
                    );

                    c[parent.children.length] = currentNode;
                    parent.children = c;
                }

                parent = currentNode;
            }

            if (currentNode != null) {
                currentNode.value = code;
                currentNode.smileyId = smileyId;
            }
        }

        // Must run after every insertion, because matchAt prunes with the depth bound this stores.
        root.computeMaxDepth(0);

        return root;
    }

    public static String replaceSmileys(String text) {
        if (root == null) {
            maxCodeLength = 0;
            minCodeLength = 0;

            final ObjectList codes = new ObjectList();
            final ObjectList ids = new ObjectList();

            for (int i = 0; i < smileys.length; ++i) {
                String[] smiley = (String[]) smileys[i];
                Integer smileyId = new Integer(i);

                for (int j = 1; j < smiley.length; ++j) {
                    // Codes are stored uppercased and matchAt uppercases the input, so "b)"
                    // matches "B)" and ":p" matches ":P".
                    String code = smiley[j].toUpperCase();

                    int len = code.length();

                    if (maxCodeLength < len) {
                        maxCodeLength = len;
                    }

                    // Zero means unset here. With this table the minimum ends at 2, for example
                    // ":)".
                    if (minCodeLength > len || minCodeLength == 0) {
                        minCodeLength = len;
                    }

                    codes.addElement(code);
                    ids.addElement(smileyId);
                }
            }

            String[] cs = new String[codes.size()];

            codes.copyInto(cs);

            int[] smileyIds = new int[cs.length];

            for (int i = 0; i < smileyIds.length; ++i) {
                smileyIds[i] = ((Integer) ids.elementAt(i)).intValue();
            }

            root = buildTrie(cs, smileyIds);
        }

        int length = text.length();
        boolean replaced = false;
        StringBuffer newText = new StringBuffer();
        int indexToCheck = 0;

        while (indexToCheck < length) {
            boolean applied = false;
            int maxSize = Math.min(maxCodeLength, length - indexToCheck);

            // Lengths are tried from shortest up and the first length that ends on a stored code
            // wins, so ":*(" is read as ":*" followed by "(". For "hi :)" the scan copies "hi ",
            // then at index 3 matches ":)" with size 2 and emits the character 61472.
            for (int size = minCodeLength; size <= maxSize; ++size) {
                // The trie reads the text and the match end from static fields
                TrieNode.input = text;
                TrieNode.inputEnd = indexToCheck + size;
                TrieNode entry = root.matchAt(indexToCheck);
                TrieNode.input = null;

                // matchAt can stop on an inner node that is only a prefix of a code; value is null
                // there, so such hits are skipped.
                if (entry != null && entry.value != null) {
                    newText.append((char) (61472 + entry.smileyId));

                    indexToCheck += entry.value.length();
                    applied = true;

                    break;
                }
            }

            if (!applied) {
                newText.append(text.charAt(indexToCheck));
                indexToCheck++;
            } else {
                replaced = true;
            }
        }

        // When nothing matched, the original String object is returned instead of the rebuilt
        // copy.
        return replaced ? newText.toString() : text;
    }
}
