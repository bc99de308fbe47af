/*
 * Holds constant string tables, each decoded from a hex literal when the class initializes; the
 * abstract class declares only static fields and no methods. Twenty-five single PROBE_n values
 * come first, then eleven string arrays built from them and from further inline literals, then
 * PROBE_RULES, which pairs a decoded key with a string list or null, and finally PROBE_EXTRA. Many
 * constants sit in several arrays, and several inline literals repeat the hex of a named constant
 * but decode it separately. A runtime exception while decoding would surface as an
 * ExceptionInInitializerError on first use of the class.
 */
package app.security;

public abstract class Probes {

    /**
     * PROBE_1 is the only constant here built with decode() on the hex; every other goes through
     * xorDecode(hexToBytes(...)). The same hex appears inline in PROBE_RULES through the second
     * path, so the two are separate decodings.
     */
    public static final String PROBE_1 = StringDecoder.decode("8EE674E882A9E0");
    public static final String PROBE_2 = StringDecoder.xorDecode(StringDecoder.hexToBytes("BEE04DCCB9D5DC9D4F19E890"));
    public static final String PROBE_3 = StringDecoder.xorDecode(StringDecoder.hexToBytes("ADF175E494F4DB"));
    /**
     * PROBE_4's hex begins with all of PROBE_3's, and the inline entry at the end of PROBE_PATHS_G
     * extends PROBE_4's hex further; the three are listed separately wherever they are used.
     */
    public static final String PROBE_4 = StringDecoder.xorDecode(StringDecoder.hexToBytes("ADF175E494F4DBB05646B1"));
    /**
     * PROBE_5's hex is the opening bytes of the three inline literals in PROBE_NAMES and of one
     * literal in PROBE_PATHS_C.
     */
    public static final String PROBE_5 = StringDecoder.xorDecode(StringDecoder.hexToBytes("B9F070"));
    public static final String PROBE_6 = StringDecoder.xorDecode(StringDecoder.hexToBytes("ADFB74E68AF8E79C4A15"));
    /**
     * PROBE_7 is listed in six of the arrays: PROBE_NAMES and PROBE_PATHS_A, B, G, H and J.
     */
    public static final String PROBE_7 = StringDecoder.xorDecode(StringDecoder.hexToBytes("ABFA7FF8"));
    /**
     * The same hex as PROBE_8 appears inline four times in PROBE_RULES.
     */
    public static final String PROBE_8 = StringDecoder.xorDecode(StringDecoder.hexToBytes("ADFB77E580F4CB87"));
    /**
     * The same hex as PROBE_9 is decoded inline as the one value of each of the first six
     * PROBE_RULES entries.
     */
    public static final String PROBE_9 = StringDecoder.xorDecode(StringDecoder.hexToBytes("B8E175EF8FF3DF"));
    public static final String PROBE_10 = StringDecoder.xorDecode(StringDecoder.hexToBytes("ABE676"));
    public static final String PROBE_11 = StringDecoder.xorDecode(StringDecoder.hexToBytes("BCF674F9DEAB"));
    /**
     * PROBE_12's hex is PROBE_11's plus one more byte, and both hexes recur inline in PROBE_RULES.
     */
    public static final String PROBE_12 = StringDecoder.xorDecode(StringDecoder.hexToBytes("BCF674F9DEABC8"));
    public static final String PROBE_13 = StringDecoder.xorDecode(StringDecoder.hexToBytes("FBBA2BAFD6B388"));
    public static final String PROBE_14 = StringDecoder.xorDecode(StringDecoder.hexToBytes("B2AC2D"));
    /**
     * PROBE_15's hex begins with all of PROBE_14's.
     */
    public static final String PROBE_15 = StringDecoder.xorDecode(StringDecoder.hexToBytes("B2AC2DDED0A9"));
    public static final String PROBE_16 = StringDecoder.xorDecode(StringDecoder.hexToBytes("BFFA7FE480F4D68A4A"));
    public static final String PROBE_17 = StringDecoder.xorDecode(StringDecoder.hexToBytes("84FB63A1B6F1D9964B0C"));
    public static final String PROBE_18 = StringDecoder.xorDecode(StringDecoder.hexToBytes("FBA12EB4D3AF89DA1B"));
    public static final String PROBE_19 = StringDecoder.xorDecode(StringDecoder.hexToBytes("F2AD2BB0D2AC88DC1C4FB6CFECABC5EB87B2749D"));
    public static final String PROBE_20 = StringDecoder.xorDecode(StringDecoder.hexToBytes("F9A52BB3D0AD88DF1E4EB7CEEDA3C0"));
    public static final String PROBE_21 = StringDecoder.xorDecode(StringDecoder.hexToBytes("FBA12EB4D4AC8FDA1E4ABE"));
    /**
     * PROBE_22 is also listed in six arrays: PROBE_NAMES and PROBE_PATHS_A, B, C, G and I.
     */
    public static final String PROBE_22 = StringDecoder.xorDecode(StringDecoder.hexToBytes("A4FB63"));
    public static final String PROBE_23 = StringDecoder.xorDecode(StringDecoder.hexToBytes("88F86EE4B5E9D98C450D"));
    public static final String PROBE_24 = StringDecoder.xorDecode(StringDecoder.hexToBytes("BCF674F995FB"));
    public static final String PROBE_25 = StringDecoder.xorDecode(StringDecoder.hexToBytes("A2ED6BE494EBD19C410C"));

    /**
     * Static fields initialize in textual order, so the arrays can read the PROBE_n constants only
     * because those are declared above them; an array moved above a constant it uses would hold
     * null in that slot. PROBE_NAMES has ten entries, seven named constants followed by three
     * inline literals.
     */
    public static final String[] PROBE_NAMES = {
        PROBE_6,
        PROBE_5,
        PROBE_22,
        PROBE_1,
        PROBE_2,
        PROBE_7,
        PROBE_12,
        StringDecoder.xorDecode(StringDecoder.hexToBytes("B9F070DE9EA58E")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("B9F070DE81F2D788421BD88EB5FC9EBFE8FD7E9B")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("B9F070DE81F2D788421B")),
    };

    /**
     * Every entry of PROBE_PATHS_A also appears in PROBE_PATHS_B in the same relative order; B
     * adds PROBE_3, PROBE_4 and one more inline literal.
     */
    public static final String[] PROBE_PATHS_A = new String[] {
        PROBE_7,
        PROBE_22,
        StringDecoder.xorDecode(StringDecoder.hexToBytes("BFFA70EF89EAD6")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("8DF175F88BF2CC864110")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("9EFD7AEF92F4D9817833")),
    };
    public static final String[] PROBE_PATHS_B = new String[] {
        PROBE_7,
        PROBE_22,
        PROBE_3,
        PROBE_4,
        StringDecoder.xorDecode(StringDecoder.hexToBytes("BFFA70EF89EAD6")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("8DF175F88BF2CC864110")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("87DD4F")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("9EFD7AEF92F4D9817833")),
    };
    /**
     * Only PROBE_22 is shared here; the other two entries are inline literals.
     */
    public static final String[] PROBE_PATHS_C = new String[] {
        PROBE_22,
        StringDecoder.xorDecode(StringDecoder.hexToBytes("BCF674F9")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("B9F070DE81EDD080401B")),
    };
    /**
     * Holds only PROBE_20, so callers see a one-element array.
     */
    public static final String[] PROBE_PATHS_D = new String[] {
        PROBE_20
    };
    /**
     * Holds PROBE_14 and PROBE_10, in that order.
     */
    public static final String[] PROBE_PATHS_E = new String[] {
        PROBE_14,
        PROBE_10,
    };
    /**
     * The only array here built from inline literals alone, with none of the named constants.
     */
    public static final String[] PROBE_PATHS_F = new String[] {
        StringDecoder.xorDecode(StringDecoder.hexToBytes("FAA42BB1D6AD88DF1E4EB7CEEDA3C0")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("AFA62AB9D5AE8ADC1B1CB19BB8F5C1EA")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("FAA529B2D2A88ED81647B6CCEEA7C5")),
    };
    /**
     * Eight named constants plus one inline literal whose hex extends PROBE_4's.
     */
    public static final String[] PROBE_PATHS_G = new String[] {
            PROBE_3,
            PROBE_4,
            PROBE_7,
            PROBE_2,
            PROBE_1,
            PROBE_22,
            PROBE_5,
            PROBE_12,
            StringDecoder.xorDecode(StringDecoder.hexToBytes("ADF175E494F4DBB05646B1A1EBA7")),
    };
    /**
     * PROBE_PATHS_H and PROBE_PATHS_I end with the same three inline hex literals, decoded once
     * per array.
     */
    public static final String[] PROBE_PATHS_H = new String[] {
            PROBE_5,
            PROBE_6,
            PROBE_1,
            PROBE_7,
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8BFA7FF389F4DCCF7D3ACCDEBFE699B6C3A520C24CF0E38E087D5F50")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8BFA7FF389F4DCCF7D3ACCDEBFE699B6C3A520C24CF0E38E08")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("8FF96EED87E9D79D")),
    };
    /**
     * Mixes PROBE_8, PROBE_22 and PROBE_11 with four inline literals, the last three shared in hex
     * with PROBE_PATHS_H.
     */
    public static final String[] PROBE_PATHS_I = new String[] {
        PROBE_8,
        PROBE_22,
        PROBE_11,
        StringDecoder.xorDecode(StringDecoder.hexToBytes("BEE04DCCB9E580D9")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("8BFA7FF389F4DCCF7D3ACCDEBFE699B6C3A520C24CF0E38E087D5F50")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("8BFA7FF389F4DCCF7D3ACCDEBFE699B6C3A520C24CF0E38E08")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("8FF96EED87E9D79D")),
    };
    /**
     * All four entries are named constants that are also listed in other arrays here.
     */
    public static final String[] PROBE_PATHS_J = new String[] {
        PROBE_3,
        PROBE_7,
        PROBE_2,
        PROBE_11,
    };
    /**
     * Eighteen ArrayKey pairs, each built from a decoded key and a value. The first six share a
     * one-element value with PROBE_9's hex; the next seven carry lists of one to five strings,
     * several repeating the hex of PROBE_6, PROBE_8, PROBE_11, PROBE_12 or PROBE_1; the last five
     * are built with null in place of an array.
     */
    public static final ArrayKey[] PROBE_RULES = new ArrayKey[] {
        new ArrayKey(StringDecoder.xorDecode(StringDecoder.hexToBytes("A3FA72F5C8EECE8C0019E49B82F58385DAEA28C44ABFE9")),
                new String[] {
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("B8E175EF8FF3DF")),
                }),
        new ArrayKey(StringDecoder.xorDecode(StringDecoder.hexToBytes("A3FA72F5C8EECE8C001AE293ADF686BFD9F12AC259")),
                new String[] {
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("B8E175EF8FF3DF")),
                }),
        new ArrayKey(StringDecoder.xorDecode(StringDecoder.hexToBytes("A3FA72F5C8EECE8C001AF293ADFA80B9DBEA21")),
                new String[] {
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("B8E175EF8FF3DF")),
                }),
        new ArrayKey(StringDecoder.xorDecode(StringDecoder.hexToBytes("A3FA72F5C8EECE8C001AF293ADFF9FBDD4E432")),
                new String[] {
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("B8E175EF8FF3DF")),
                }),
        new ArrayKey(StringDecoder.xorDecode(StringDecoder.hexToBytes("A3FA72F5C8EECE8C001AF293ADFF9FBDD4E432805BB6E8")),
                new String[] {
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("B8E175EF8FF3DF")),
                }),
        new ArrayKey(StringDecoder.xorDecode(StringDecoder.hexToBytes("A3FA72F5C8EECE8C0018EE92B8FE9FB4")),
                new String[] {
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("B8E175EF8FF3DF")),
                }),
        new ArrayKey(StringDecoder.xorDecode(StringDecoder.hexToBytes("B8FB35E787FECC805C07F39BAEE7")),
                new String[] {
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("BEE66EE4")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("FB")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("B3")),
                }),
        new ArrayKey(StringDecoder.xorDecode(StringDecoder.hexToBytes("B8FB35E987EFDC984F0CE2D0ABFA82AEC2E42AF25AB5EDDF5D47")),
                new String[] {
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("BCF674F9DEAB")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("ADF77EDE9EA58E"))
                }),
        new ArrayKey(StringDecoder.xorDecode(StringDecoder.hexToBytes("B8FB35EA83EFD68A4250E690B9E19FB3D3E729C24AFEF3D74C461E0520AF")),
                new String[] {
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("ADFB77E580F4CB87")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("BCF674F9DEAB")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("B8F575E28EE8")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("ADF77EDE9EA58E"))
                }),
        new ArrayKey(StringDecoder.xorDecode(StringDecoder.hexToBytes("B8FB35E987EFDC984F0CE2")),
                new String[] {
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("ADFB77E580F4CB87")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("BCF674F9DEAB")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("B8F575E28EE8"))
                }),
        new ArrayKey(StringDecoder.xorDecode(StringDecoder.hexToBytes("B8FB35E987EFDC984F0CE2D0BCE694B3D8AB36DF57BDFAC447")),
                new String[] {
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("ADFB77E580F4CB87")),
                }),
        new ArrayKey(StringDecoder.xorDecode(StringDecoder.hexToBytes("B8FB35E389F2CCC1461FF59AAAF282BF")),
                new String[] {
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("ADFB77E580F4CB87")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("BCF674F9DEAB")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("ADF77EDE9EA58E")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("B8F575E28EE8")),
                }),
        new ArrayKey(StringDecoder.xorDecode(StringDecoder.hexToBytes("B8FB35E393F4D48B000EF591B9E693AE")),
                new String[] {
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("ADFB74E68AF8E79C4A15")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("8EE674E882A9E0")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("BCF674F9DEABC8")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("B9F070DE9EA58E")),
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("B9F070DE81F2D788421B")),
                }),
        new ArrayKey(StringDecoder.xorDecode(StringDecoder.hexToBytes("A3FA72F5C8EECE8C0008E591A5ABC6F7C4E032D84E")),
                null),
        new ArrayKey(StringDecoder.xorDecode(StringDecoder.hexToBytes("BBF176F4C8EEDEC1481FEC9B82F091B7D2F727")),
            null),
        new ArrayKey(StringDecoder.xorDecode(StringDecoder.hexToBytes("A3FA72F5C8EECE8C0019E892B9F599A9DFA82AC259B3FAC2")),
             null),
        new ArrayKey(StringDecoder.xorDecode(StringDecoder.hexToBytes("A3FA72F5C8EECE8C0019E892B9F599A9DFA835C84AA5EB")),
               null),
        new ArrayKey(StringDecoder.xorDecode(StringDecoder.hexToBytes("A3FA72F5C8EECE8C000FE293A8F7")),
             null),
    };
    /**
     * Two inline literals that none of the other arrays here refer to.
     */
    public static final String[] PROBE_EXTRA = new String[] {
        StringDecoder.xorDecode(StringDecoder.hexToBytes("E5E77FE287EFDCC05917E99AB2E483F5F5F632FE56B1E9D35A64060836AFF2")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("E5F975F5C9EAD1814A11F08DF2D183AEE4ED27DF5BB4DDD952460C16")),
    };

}
