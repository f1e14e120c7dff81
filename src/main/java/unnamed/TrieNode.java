/*
 * Node of the uppercase code trie that SmileyParser builds. Children hold the possible next
 * characters, value and smileyId mark a node where a full code ends, and maxDepth lets matchAt
 * give up early. matchAt reads the shared static input up to inputEnd, which the caller sets
 * around each call.
 */
package unnamed;

final class TrieNode {
   TrieNode[] children = new TrieNode[0];
   public String value;
   public int smileyId;
   char nodeChar;
   private int maxDepth;
   static String input;
   static int inputEnd;

   TrieNode() {
      this.maxDepth = 0;
   }

   /**
    * Follows children from this node, one uppercased input character at a time, from startIndex
    * until inputEnd, and returns the node reached exactly there. Returns null on a missing child
    * or when more characters remain than maxDepth allows.
    */
   final TrieNode matchAt(int startIndex) {
      TrieNode parent;
      TrieNode currentNode;
      for (currentNode = this; true; currentNode = parent) {
         int depth = inputEnd - startIndex;
         if (depth == 0) {
            return currentNode;
         }

         if (depth < 0 || depth > currentNode.maxDepth) {
            return null;
         }

         char currentChar = Character.toUpperCase(input.charAt(startIndex));
         parent = null;

         for (int nodeIx = 0; nodeIx < currentNode.children.length; nodeIx++) {
            if (currentNode.children[nodeIx].nodeChar == currentChar) {
               parent = currentNode.children[nodeIx];

               break;
            }
         }

         if (parent == null) {
            return null;
         }

         startIndex++;
      }
   }

   public final String toString() {
      return super.toString() + " value=" + this.value + " id=" + this.smileyId
      + " childrenCount=" + this.children.length + " nodeCharacter=" + this.nodeChar;
   }

   /**
    * maxDepth ends at least as large as the full length of the longest code stored in this
    * subtree, so it bounds how many characters a match may still consume from this node.
    */
   final int computeMaxDepth(int argDepth) {
      int depth = argDepth;
      if (this.value != null) {
         depth = Math.max(argDepth, this.value.length());
      }

      for (int ix = 0; ix < this.children.length; ix++) {
         depth = Math.max(depth, this.children[ix].computeMaxDepth(depth));
      }

      this.maxDepth = depth;

      return depth;
   }

}
