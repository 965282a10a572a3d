/*
 * Holds one MerkleNode per tree level in a TreeMap keyed by level, with level 0 as the leaves. The
 * seeding constructor walks leaf indices up to the requested allocation. For each leaf it derives
 * a HashTreeNodeAddress at every level and starts or advances that level's node as subtrees begin
 * and end. withSeed and the copy constructor rebuild each level's node into a new tree.
 */
package unnamed;

import java.io.Serializable;
import java.util.TreeMap;

public final class MerkleTree implements Serializable {

    public final TreeMap<Integer, MerkleNode> levels = new TreeMap<>();

    /**
     * Being transient, this is left out of Java serialization and reads as 0 after
     * deserialization.
     */
    public final transient long leafCount;

    public MerkleTree(final long leafCount) {
        this.leafCount = leafCount;
    }

    /**
     * Returns a new tree with the same leafCount, each level holding a node built from this tree's
     * node and algorithmId; this tree's map is not modified.
     */
    public final MerkleTree withSeed(final Asn1Identifier algorithmId) {
        final MerkleTree merkleTree = new MerkleTree(leafCount);
        final TreeMap<Integer, MerkleNode> newLevels = merkleTree.levels;
        this.levels.keySet().forEach(key -> {
            final MerkleNode node = levels.get(key);
            final MerkleNode value = new MerkleNode(node, algorithmId);
            newLevels.put(key, value);
        });
        return merkleTree;
    }

    /**
     * Copies each level's node into this tree's map, but takes leafCount from leafIndex, not from
     * the source tree.
     */
    public MerkleTree(final MerkleTree merkleTree, final long leafIndex) {
        merkleTree.levels.keySet().forEach(key -> {
            this.levels.put(key, new MerkleNode(merkleTree.levels.get(key)));
        });
        this.leafCount = leafIndex;
    }

    public MerkleTree(final TreeParameters p, final long numberOfLeavesAllocate,
            final byte[] seed, final byte[] saltSeed) {
        // For example, height 4 gives a leafCount of 15.
        this.leafCount = (1L << p.height) - 1;
        for (long leafIndex = 0; leafIndex < numberOfLeavesAllocate; leafIndex++) {
            // With b bits per level, the low b bits place the leaf in its bottom subtree and the
            // rest pick the subtree; e.g. b = 2 and leafIndex 6 give treeIndex 1 and in-subtree
            // index 2.
            long treeIndex = leafIndex >> p.levelConfig.bitsPerLevel;
            int leafIndexInSubTree = (int) (leafIndex
                    & ((1L << p.levelConfig.bitsPerLevel) - 1));

            HashTreeNodeAddressBuilder leafBuilder = new HashTreeNodeAddressBuilder(1);
            leafBuilder.treeIndex = treeIndex;
            leafBuilder.index = leafIndexInSubTree;
            HashTreeNodeAddress leafAddress = new HashTreeNodeAddress(leafBuilder);

            // True only for index 2^b - 1, the last slot of a subtree (3 when b = 2); that leaf
            // skips the level-0 update.
            boolean isLastLeftLeafInItsSubTree = ((1 << p.levelConfig.bitsPerLevel)
                    - 1) == leafIndexInSubTree;

            if (!isLastLeftLeafInItsSubTree) {
                // A fresh node starts when none exists yet or a new subtree begins; the put below
                // then folds this leaf into it in either case.
                if (levels.get(0) == null || leafIndexInSubTree == 0) {
                    levels.put(0,
                            new MerkleNode(p.levelConfig, seed, saltSeed, leafAddress));
                }
                levels.put(0,
                        new MerkleNode(levels.get(0), seed, saltSeed, leafAddress));
            }

            // Each higher level peels the next b bits off treeIndex to find the node's slot within
            // its parent subtree.
            for (int currentLevel = 1; currentLevel < p.levelCount; currentLevel++) {
                leafIndexInSubTree = (int) (treeIndex
                        & ((1L << p.levelConfig.bitsPerLevel) - 1));
                treeIndex = treeIndex >> p.levelConfig.bitsPerLevel;

                HashTreeNodeAddressBuilder nodeBuilder = new HashTreeNodeAddressBuilder(1);
                nodeBuilder.layer = currentLevel;
                nodeBuilder.treeIndex = treeIndex;
                nodeBuilder.index = leafIndexInSubTree;
                HashTreeNodeAddress nodeAddress = new HashTreeNodeAddress(nodeBuilder);

                // A level is restarted when it is empty or when leafIndex is a nonzero multiple of
                // 2^(b*(level+1)); e.g. with b = 2, level 1 restarts at leaves 16, 32 and so on.
                if (levels.get(currentLevel) == null || (leafIndex != 0
                        && leafIndex % (long) Math.pow((1 << p.levelConfig.bitsPerLevel),
                                currentLevel + 1) == 0)) {
                    levels.put(currentLevel, new MerkleNode(p.levelConfig, seed, saltSeed,
                            nodeAddress));
                }

                isLastLeftLeafInItsSubTree = ((1 << p.levelConfig.bitsPerLevel)
                        - 1) == leafIndexInSubTree;

                // A level advances after leaves where leafIndex+1 is a multiple of 2^(b*level),
                // except in the last slot; e.g. with b = 2, level 1 advances after leaves 3, 7 and
                // 11 but not 15, whose slot is 3.
                if (!isLastLeftLeafInItsSubTree && leafIndex != 0 && ((leafIndex + 1)
                        % (long) Math.pow((1 << p.levelConfig.bitsPerLevel),
                                currentLevel) == 0)) {
                    levels.put(currentLevel,
                            new MerkleNode(levels.get(currentLevel), seed, saltSeed, nodeAddress));
                }

            }
        }

    }

}
