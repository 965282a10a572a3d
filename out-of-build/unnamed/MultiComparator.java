/*
 * One Comparator whose mode picks the element type and ordering that compare applies. A single
 * class thus serves sorts of ranked entries, int ranges, reflected methods and fields, scored
 * ranges, method holders and priority holders. Elements are cast to the type the mode expects, so
 * mixing a mode with the wrong element type throws ClassCastException.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class MultiComparator implements Comparator {
    public final int mode;

    /**
     * mode is fixed at construction; 0 to 8 select a case, and any other value falls through to
     * the priority comparison.
     */
    public MultiComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.mode) {
            case 0: {
                SortableEntry sortableEntry1 = (SortableEntry)first;
                SortableEntry sortableEntry2 = (SortableEntry)second;
                int rank1 = sortableEntry1.rank;
                int rank2 = sortableEntry2.rank;
                int result;

                // Sorts ascending by rank, decided by comparison rather than subtraction, so
                // extreme ranks cannot wrap the sign.
                if (rank1 == rank2) {
                    result = 0;
                } else if (rank1 > rank2) {
                    result = 1;
                } else {
                    result = -1;
                }

                return result;
            }
            case 1: {
                // longer ranges first
                int[] intArray1 = (int[])first;
                int[] intArray2 = (int[])second;
                // Each array is a range with its start at index 0 and its end at index 1. For
                // example, [2,5] against [0,10] gives 10 - 3 = 7, so the longer [0,10] sorts
                // first.
                return intArray2[1] - intArray2[0] - (intArray1[1] - intArray1[0]);
            }
            case 2: {
                // shorter ranges first
                int[] intArray3 = (int[])first;
                int[] intArray4 = (int[])second;
                // For example, [0,10] against [2,5] gives 10 - 3 = 7, so [2,5] sorts first.
                int length1 = intArray3[1] - intArray3[0];
                int length2 = intArray4[1] - intArray4[0];
                return length1 - length2;
            }
            case 3: {
                // by name hash, then by name, then by full signature
                Method method1 = (Method)first;
                Method method2 = (Method)second;
                int hash1 = method1.getName().hashCode();
                int hash2 = method2.getName().hashCode();

                // Hash order is not alphabetical and only groups names; the name and toString
                // comparisons break ties when names share a hash.
                if (hash1 == hash2) {
                    int byName = method1.getName().compareTo(method2.getName());
                    if (byName != 0) {
                        return byName;
                    } else {
                        return method1.toString().compareTo(method2.toString());
                    }
                } else {
                    int result;
                    if (hash1 < hash2) {
                        result = -1;
                    } else {
                        result = 1;
                    }
                    return result;
                }
            }
            case 4: {
                Method method3 = (Method)first;
                Method method4 = (Method)second;
                int byName = method3.getName().compareTo(method4.getName());
                if (byName != 0) {
                    return byName;
                } else {
                    // toString includes parameter types, so overloads with the same name still get
                    // a fixed order.
                    return method3.toString().compareTo(method4.toString());
                }
            }
            case 5: {
                int result = 0;
                int[] firstArray = (int[])first;
                int[] secondArray = (int[])second;
                // Only element 0 counts, so [3,9] and [3,1] compare as equal.
                if (firstArray[0] < secondArray[0]) {
                    result = -1;
                } else if (firstArray[0] == secondArray[0]) {
                    result = 0;
                } else {
                    result = 1;
                }
                return result;
            }
            case 6: {
                // higher score first, then by weight
                ScoredRange scoredRange1 = (ScoredRange)first;
                ScoredRange scoredRange2 = (ScoredRange)second;
                int result;
                if (scoredRange1.score < scoredRange2.score) {
                    result = 1;
                } else if (scoredRange1.score == scoredRange2.score) {
                    result = 0;
                } else {
                    result = -1;
                }
                if (result != 0) {
                    return result;
                } else {
                    // Ties on score fall back to ascending weight.
                    return scoredRange1.weight - scoredRange2.weight;
                }
            }
            case 7: {
                Field field1 = (Field)first;
                Field field2 = (Field)second;
                // Fields are ordered by name alone, so two fields with the same name from
                // different classes compare as equal.
                return field1.getName().compareTo(field2.getName());
            }
            case 8: {
                MethodHolder methodHolder1 = (MethodHolder)first;
                MethodHolder methodHolder2 = (MethodHolder)second;
                Method method5 = methodHolder1.method;
                Method method6 = methodHolder2.method;
                // Uses the same name-then-toString order as mode 4, applied to the wrapped Method.
                int byName = method5.getName().compareTo(method6.getName());
                if (byName != 0) {
                    return byName;
                } else {
                    return method5.toString().compareTo(method6.toString());
                }
            }
            default: {
                PriorityHolder priorityHolder1 = (PriorityHolder) first;
                PriorityHolder priorityHolder2 = (PriorityHolder) second;
                // compareValues treats null as smaller than any non-null priority and otherwise
                // uses the priorities' natural order.
                return ComparisonsKt.compareValues(priorityHolder1.priority, priorityHolder2.priority);
            }
        }
    }
}
