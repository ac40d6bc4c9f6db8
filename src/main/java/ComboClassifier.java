/**
 * 连招分类
 *
 */
public final class ComboClassifier {
    /**
     * 根据小到大排序
     * @param indexes 索引集合
     */
    public static void sortBytes(byte[] indexes) {
        // Ascending in-place exchange sort; arrays of length 0 or 1 are left as they are.
        for (int i = 0; i < indexes.length - 1; i++) {
            for (int j = i + 1; j < indexes.length; j++) {
                if (indexes[i] > indexes[j]) {
                    byte temp = indexes[i];
                    indexes[i] = indexes[j];
                    indexes[j] = temp;
                }
            }
        }
    }

    /**
     * 获取类别
     * @param indexes 索引集合
     */
    public static byte classify(byte[] indexes) {
        // Values are grouped by value / 4. Results: 0 single, 2 pair, 3 triple, 6 four alike, 4
        // three consecutive pairs, 5 four consecutive pairs, 1 a run of at least three consecutive
        // groups, -1 otherwise. Every check compares neighbours, so element order changes the
        // result.
        byte[] temp = null;
        if ((indexes.length == 1 ? 1 : 0) != 0) {
            return 0;
        }
        temp = indexes;
        if ((indexes.length == 2 && temp[0] / 4 == temp[1] / 4 ? 1 : 0) != 0) {
            return 2;
        }
        temp = indexes;
        if ((indexes.length == 3 && temp[0] / 4 == temp[1] / 4 && temp[1] / 4 == temp[2] / 4 ? 1 : 0) != 0) {
            return 3;
        }
        temp = indexes;
        boolean flag;
        // Odd positions must match the previous group and even positions must be one higher, e.g.
        // {0,1,4,5,8,9} gives groups 0,0,1,1,2,2 and returns 4.
        if (indexes.length == 6) {
            int i = 1;
            while (true) {
                if (i >= temp.length) {
                    flag = true;
                    break;
                }
                if (i % 2 == 1 && temp[i - 1] / 4 != temp[i] / 4) {
                    flag = false;
                    break;
                }
                if (i % 2 == 0 && temp[i - 1] / 4 != temp[i] / 4 - 1) {
                    flag = false;
                    break;
                }
                i++;
            }
        } else {
            flag = false;
        }
        if (flag)
            return 4;
        temp = indexes;
        if (indexes.length == 8) {
            int i = 1;
            while (true) {
                if (i >= temp.length) {
                    flag = true;
                    break;
                }
                if (i % 2 == 1 && temp[i - 1] / 4 != temp[i] / 4) {
                    flag = false;
                    break;
                }
                if (i % 2 == 0 && temp[i - 1] / 4 != temp[i] / 4 - 1) {
                    flag = false;
                    break;
                }
                i++;
            }
        } else {
            flag = false;
        }
        if (flag)
            return 5;
        temp = indexes;
        // Four alike is checked before the run test, so {0,1,2,3} returns 6, not 1.
        if ((indexes.length == 4 && temp[0] / 4 == temp[1] / 4 && temp[1] / 4 == temp[2] / 4 && temp[2] / 4 == temp[3] / 4 ? 1 : 0) != 0) {
            return 6;
        }
        temp = indexes;
        // Arrays shorter than three, including an empty one, end here with -1, e.g. {0,4,8} is a
        // run and returns 1.
        if (indexes.length >= 3) {
            int i = 1;
            while (true) {
                if (i >= temp.length) {
                    // A run whose last element is in group 12 is rejected.
                    flag = temp[temp.length - 1] / 4 != 12;
                    break;
                }
                if (temp[i - 1] / 4 != temp[i] / 4 - 1) {
                    flag = false;
                    break;
                }
                i++;
            }
        } else {
            flag = false;
        }
        if (flag)
            return 1;
        return -1;
    }

    /**
     * Whether a sorted play that classify accepts beats the play on the table (null or empty: the
     * table is free). A play beats one of the same kind and length whose highest card is lower
     * (cards compare by value: rank, then suit). Three pairs in a row beat a single two; four of a
     * kind beat a single two, a pair of twos, three pairs in a row or a lower four; four pairs in a
     * row beat all of those.
     */
    public static boolean beats(byte[] play, byte[] table) {
        if (table == null || table.length == 0) {
            return true;
        }
        byte kind = classify(play);
        byte tableKind = classify(table);
        if (kind == tableKind && play.length == table.length) {
            return play[play.length - 1] > table[table.length - 1];
        }
        boolean twos = table[table.length - 1] / 4 == 12 && (tableKind == 0 || tableKind == 2);
        if (kind == 4) {
            return twos && tableKind == 0;
        }
        if (kind == 6) {
            return twos || tableKind == 4;
        }
        if (kind == 5) {
            return twos || tableKind == 4 || tableKind == 6;
        }
        return false;
    }
}
