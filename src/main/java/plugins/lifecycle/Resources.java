/*
 * Holds integer constants for resource ids, with one nested class per resource kind, plus
 * styleable tables that pair an attribute-id array with index constants into it. Each value
 * follows the Android resource id layout 0xPPTTEEEE: the top byte is the package, the next byte is
 * the type, and the low two bytes are the entry. Callers take an array from Styleable and then use
 * the matching index constant to find one attribute's slot. An index constant only has meaning
 * against the array whose name it extends. Nothing here runs beyond static initialization.
 */
package plugins.lifecycle;

/**
 * Resource ids. Each field name carries its raw id in hex; styleable arrays are named after their
 * first two attribute ids, and their index fields after the attribute they point at.
 */
public final class Resources {
  /**
   * Ids here carry type byte 0x01. For example, 0x7f01001c is 0x7f010000 (2130771968) plus 0x1c
   * (28), giving 2130771996. Every int field is a compile-time constant, so code that reads it
   * gets the number inlined and must be recompiled if the value changes.
   */
  public static final class Animator {
    public static final int res_7f01001c = 2130771996;
  }
  /**
   * Six consecutive entries, 0x03 through 0x08, under type byte 0x02. Each decimal value is
   * exactly one more than the one before, so a mistyped value shows up as a break in that step.
   */
  public static final class Drawable {
    public static final int res_7f020003 = 2130837507;
    public static final int res_7f020004 = 2130837508;
    public static final int res_7f020005 = 2130837509;
    public static final int res_7f020006 = 2130837510;
    public static final int res_7f020007 = 2130837511;
    public static final int res_7f020008 = 2130837512;
  }
  /**
   * Ids with type byte 0x04. Every app-package id inside the Styleable arrays below has a field
   * here. For example, 0x7f040032 (2130968626) sits at slot 3 of attrs_010101a5_0101031f.
   */
  public static final class Attribute {
    public static final int res_7f040024 = 2130968612;
    public static final int res_7f040026 = 2130968614;
    public static final int res_7f040032 = 2130968626;
    public static final int res_7f040035 = 2130968629;
    public static final int res_7f040037 = 2130968631;
    public static final int res_7f0400c1 = 2130968769;
    public static final int res_7f0401af = 2130969007;
    public static final int res_7f0401b0 = 2130969008;
    public static final int res_7f0401b1 = 2130969009;
    public static final int res_7f0401d5 = 2130969045;
    public static final int res_7f0401d7 = 2130969047;
    public static final int res_7f0401d8 = 2130969048;
    public static final int res_7f0401d9 = 2130969049;
    public static final int res_7f0401da = 2130969050;
    public static final int res_7f0401db = 2130969051;
    public static final int res_7f0401dc = 2130969052;
    public static final int res_7f0401dd = 2130969053;
    public static final int res_7f0401de = 2130969054;
    public static final int res_7f0401df = 2130969055;
    public static final int res_7f0401e0 = 2130969056;
    public static final int res_7f04023d = 2130969149;
    public static final int res_7f040314 = 2130969364;
    public static final int res_7f04033b = 2130969403;
    public static final int res_7f040357 = 2130969431;
    public static final int res_7f04035c = 2130969436;
    public static final int res_7f04037b = 2130969467;
    public static final int res_7f04037c = 2130969468;
    public static final int res_7f040390 = 2130969488;
    public static final int res_7f0403b7 = 2130969527;
    public static final int res_7f0403b8 = 2130969528;
    public static final int res_7f0403b9 = 2130969529;
    public static final int res_7f0403ba = 2130969530;
    public static final int res_7f0403bb = 2130969531;
    public static final int res_7f0403bc = 2130969532;
    public static final int res_7f0403bd = 2130969533;
    public static final int res_7f0403d3 = 2130969555;
    public static final int res_7f04040e = 2130969614;
    public static final int res_7f04048e = 2130969742;
  }
  /**
   * Type byte 0x06, with entries in two clusters (0x1b to 0x2e and 0x25f to 0x26f) and skipped
   * numbers inside them. Neighbouring fields therefore do not always differ by one.
   */
  public static final class Color {
    public static final int res_7f06001b = 2131099675;
    public static final int res_7f06001c = 2131099676;
    public static final int res_7f06002d = 2131099693;
    public static final int res_7f06002e = 2131099694;
    public static final int res_7f06025f = 2131100255;
    public static final int res_7f060260 = 2131100256;
    public static final int res_7f06026d = 2131100269;
    public static final int res_7f06026f = 2131100271;
  }
  /**
   * Type byte 0x07, in two unbroken runs, 0x58 to 0x5e and 0x27e to 0x28c. For example,
   * res_7f07027e is 0x7f070000 (2131165184) plus 638, giving 2131165822.
   */
  public static final class Dimension {
    public static final int res_7f070058 = 2131165272;
    public static final int res_7f070059 = 2131165273;
    public static final int res_7f07005a = 2131165274;
    public static final int res_7f07005b = 2131165275;
    public static final int res_7f07005c = 2131165276;
    public static final int res_7f07005d = 2131165277;
    public static final int res_7f07005e = 2131165278;
    public static final int res_7f07027e = 2131165822;
    public static final int res_7f07027f = 2131165823;
    public static final int res_7f070280 = 2131165824;
    public static final int res_7f070281 = 2131165825;
    public static final int res_7f070282 = 2131165826;
    public static final int res_7f070283 = 2131165827;
    public static final int res_7f070284 = 2131165828;
    public static final int res_7f070285 = 2131165829;
    public static final int res_7f070286 = 2131165830;
    public static final int res_7f070287 = 2131165831;
    public static final int res_7f070288 = 2131165832;
    public static final int res_7f070289 = 2131165833;
    public static final int res_7f07028a = 2131165834;
    public static final int res_7f07028b = 2131165835;
    public static final int res_7f07028c = 2131165836;
  }
  /**
   * Type byte 0x08, in two unbroken runs, 0xec to 0xf1 and 0x140 to 0x14c. Only the low 16 bits
   * differ between fields of this class.
   */
  public static final class Font {
    public static final int res_7f0800ec = 2131230956;
    public static final int res_7f0800ed = 2131230957;
    public static final int res_7f0800ee = 2131230958;
    public static final int res_7f0800ef = 2131230959;
    public static final int res_7f0800f0 = 2131230960;
    public static final int res_7f0800f1 = 2131230961;
    public static final int res_7f080140 = 2131231040;
    public static final int res_7f080141 = 2131231041;
    public static final int res_7f080142 = 2131231042;
    public static final int res_7f080143 = 2131231043;
    public static final int res_7f080144 = 2131231044;
    public static final int res_7f080145 = 2131231045;
    public static final int res_7f080146 = 2131231046;
    public static final int res_7f080147 = 2131231047;
    public static final int res_7f080148 = 2131231048;
    public static final int res_7f080149 = 2131231049;
    public static final int res_7f08014a = 2131231050;
    public static final int res_7f08014b = 2131231051;
    public static final int res_7f08014c = 2131231052;
  }
  /**
   * Type byte 0x0a and the largest group. Entries ascend but with gaps (0x2f jumps to 0x3a, for
   * one), so an id cannot be worked out from its neighbour's. The first one is 0x7f0a0000
   * (2131361792) plus 15, giving 2131361807. Because the package byte is 0x7f, the sign bit stays
   * clear and every value here is positive.
   */
  public static final class Identifier {
    public static final int res_7f0a000f = 2131361807;
    public static final int res_7f0a0010 = 2131361808;
    public static final int res_7f0a0011 = 2131361809;
    public static final int res_7f0a0012 = 2131361810;
    public static final int res_7f0a0013 = 2131361811;
    public static final int res_7f0a0014 = 2131361812;
    public static final int res_7f0a0015 = 2131361813;
    public static final int res_7f0a0016 = 2131361814;
    public static final int res_7f0a0017 = 2131361815;
    public static final int res_7f0a0018 = 2131361816;
    public static final int res_7f0a0019 = 2131361817;
    public static final int res_7f0a001a = 2131361818;
    public static final int res_7f0a001b = 2131361819;
    public static final int res_7f0a001c = 2131361820;
    public static final int res_7f0a001d = 2131361821;
    public static final int res_7f0a001e = 2131361822;
    public static final int res_7f0a001f = 2131361823;
    public static final int res_7f0a0020 = 2131361824;
    public static final int res_7f0a0021 = 2131361825;
    public static final int res_7f0a0022 = 2131361826;
    public static final int res_7f0a0023 = 2131361827;
    public static final int res_7f0a0024 = 2131361828;
    public static final int res_7f0a0025 = 2131361829;
    public static final int res_7f0a0026 = 2131361830;
    public static final int res_7f0a0027 = 2131361831;
    public static final int res_7f0a0028 = 2131361832;
    public static final int res_7f0a0029 = 2131361833;
    public static final int res_7f0a002a = 2131361834;
    public static final int res_7f0a002b = 2131361835;
    public static final int res_7f0a002c = 2131361836;
    public static final int res_7f0a002d = 2131361837;
    public static final int res_7f0a002e = 2131361838;
    public static final int res_7f0a002f = 2131361839;
    public static final int res_7f0a003a = 2131361850;
    public static final int res_7f0a003c = 2131361852;
    public static final int res_7f0a003f = 2131361855;
    public static final int res_7f0a0047 = 2131361863;
    public static final int res_7f0a0048 = 2131361864;
    public static final int res_7f0a004b = 2131361867;
    public static final int res_7f0a0052 = 2131361874;
    public static final int res_7f0a0053 = 2131361875;
    public static final int res_7f0a0054 = 2131361876;
    public static final int res_7f0a0055 = 2131361877;
    public static final int res_7f0a005b = 2131361883;
    public static final int res_7f0a0064 = 2131361892;
    public static final int res_7f0a0066 = 2131361894;
    public static final int res_7f0a007b = 2131361915;
    public static final int res_7f0a009d = 2131361949;
    public static final int res_7f0a00b1 = 2131361969;
    public static final int res_7f0a00fe = 2131362046;
    public static final int res_7f0a00ff = 2131362047;
    public static final int res_7f0a010b = 2131362059;
    public static final int res_7f0a0114 = 2131362068;
    public static final int res_7f0a0116 = 2131362070;
    public static final int res_7f0a011d = 2131362077;
    public static final int res_7f0a0120 = 2131362080;
    public static final int res_7f0a012a = 2131362090;
    public static final int res_7f0a012b = 2131362091;
    public static final int res_7f0a012f = 2131362095;
    public static final int res_7f0a0130 = 2131362096;
    public static final int res_7f0a0174 = 2131362164;
    public static final int res_7f0a0177 = 2131362167;
    public static final int res_7f0a0178 = 2131362168;
    public static final int res_7f0a0179 = 2131362169;
    public static final int res_7f0a017a = 2131362170;
    public static final int res_7f0a01a8 = 2131362216;
    public static final int res_7f0a01ad = 2131362221;
    public static final int res_7f0a01ae = 2131362222;
    public static final int res_7f0a01b1 = 2131362225;
    public static final int res_7f0a01da = 2131362266;
    public static final int res_7f0a01f4 = 2131362292;
    public static final int res_7f0a01f5 = 2131362293;
    public static final int res_7f0a01f6 = 2131362294;
    public static final int res_7f0a01f7 = 2131362295;
    public static final int res_7f0a01f8 = 2131362296;
    public static final int res_7f0a01f9 = 2131362297;
    public static final int res_7f0a01fa = 2131362298;
    public static final int res_7f0a01fb = 2131362299;
    public static final int res_7f0a01fc = 2131362300;
    public static final int res_7f0a01fd = 2131362301;
    public static final int res_7f0a01fe = 2131362302;
    public static final int res_7f0a01ff = 2131362303;
    public static final int res_7f0a0200 = 2131362304;
    public static final int res_7f0a0201 = 2131362305;
    public static final int res_7f0a0202 = 2131362306;
    public static final int res_7f0a0215 = 2131362325;
    public static final int res_7f0a0216 = 2131362326;
    public static final int res_7f0a021c = 2131362332;
    public static final int res_7f0a0232 = 2131362354;
    public static final int res_7f0a0233 = 2131362355;
    public static final int res_7f0a0234 = 2131362356;
    public static final int res_7f0a0235 = 2131362357;
    public static final int res_7f0a0237 = 2131362359;
  }
  /**
   * A single id of type byte 0x0b: 0x7f0b0000 (2131427328) plus 0x50 (80) equals 2131427408.
   */
  public static final class Layout {
    public static final int res_7f0b0050 = 2131427408;
  }
  /**
   * Type byte 0x0d. The byte 0x0c is not used by any class here, so type bytes are not a dense
   * sequence across the classes. The first entry is 2131558400 plus 0x21 (33), giving 2131558433.
   */
  public static final class Mipmap {
    public static final int res_7f0d0021 = 2131558433;
    public static final int res_7f0d0044 = 2131558468;
    public static final int res_7f0d0045 = 2131558469;
    public static final int res_7f0d0076 = 2131558518;
    public static final int res_7f0d0077 = 2131558519;
    public static final int res_7f0d007e = 2131558526;
    public static final int res_7f0d007f = 2131558527;
    public static final int res_7f0d0083 = 2131558531;
    public static final int res_7f0d0084 = 2131558532;
  }
  /**
   * Because this nested class is named String, any unqualified String written inside Resources
   * resolves to it rather than to java.lang.String. Code added in this file must spell out
   * java.lang.String for text. Ids use type byte 0x13, for example 2131951616 plus 0x2e (46),
   * giving 2131951662.
   */
  public static final class String {
    public static final int res_7f13002e = 2131951662;
    public static final int res_7f130046 = 2131951686;
    public static final int res_7f130047 = 2131951687;
    public static final int res_7f130048 = 2131951688;
    public static final int res_7f130049 = 2131951689;
    public static final int res_7f13004a = 2131951690;
    public static final int res_7f13004b = 2131951691;
    public static final int res_7f13004c = 2131951692;
    public static final int res_7f13014f = 2131951951;
  }
  /**
   * Type byte 0x14, the highest used here, so 0x7f14034c (2132017996) is the largest id in
   * Resources.
   */
  public static final class Style {
    public static final int res_7f1401e8 = 2132017640;
    public static final int res_7f1401e9 = 2132017641;
    public static final int res_7f1401eb = 2132017643;
    public static final int res_7f1401ee = 2132017646;
    public static final int res_7f1401f0 = 2132017648;
    public static final int res_7f14034b = 2132017995;
    public static final int res_7f14034c = 2132017996;
  }
  /**
   * Each int[] lists attribute ids in ascending order, with platform ids (package 0x01, e.g.
   * 16843173 = 0x010101a5) before app ids (package 0x7f). Each index constant is the position of
   * its trailing hex id in that array. Inserting or reordering array elements means renumbering
   * every index constant from that point on; the array and its indices must change together.
   */
  public static final class Styleable {
    /**
     * Two app attributes: index 0 reads 0x7f040024 (2130968612) and index 1 reads 0x7f040026
     * (2130968614).
     */
    public static final int[] attrs_7f040024_7f040026 = { 2130968612, 2130968614 };
    public static final int attrs_7f040024_7f040026_7f040024 = 0;
    public static final int attrs_7f040024_7f040026_7f040026 = 1;
    /**
     * 0x7f04040e also sits last in both 12-element arrays at the end of this class. Each of those
     * arrays gives it its own index constant, and it is index 1 only here.
     */
    public static final int[] attrs_7f040035_7f04040e = { 2130968629, 2130969614 };
    public static final int attrs_7f040035_7f04040e_7f040035 = 0;
    public static final int attrs_7f040035_7f04040e_7f04040e = 1;
    /**
     * Two app attributes, 0x35c (860) and 0x390 (912) above 0x7f040000, which gives 2130969436 and
     * 2130969488 at indices 0 and 1.
     */
    public static final int[] attrs_7f04035c_7f040390 = { 2130969436, 2130969488 };
    public static final int attrs_7f04035c_7f040390_7f04035c = 0;
    public static final int attrs_7f04035c_7f040390_7f040390 = 1;
    /**
     * Mixes three platform ids with two app ids. Index 3 selects 2130968626, which is 0x7f040032
     * and matches Attribute.res_7f040032. The third id, 16844359 (0x01010647), appears only in an
     * index constant's name, because the array name records just the first two ids.
     */
    public static final int[] attrs_010101a5_0101031f = { 16843173, 16843551, 16844359, 2130968626, 2130969149 };
    public static final int attrs_010101a5_0101031f_010101a5 = 0;
    public static final int attrs_010101a5_0101031f_0101031f = 1;
    public static final int attrs_010101a5_0101031f_01010647 = 2;
    public static final int attrs_010101a5_0101031f_7f040032 = 3;
    public static final int attrs_010101a5_0101031f_7f04023d = 4;
    /**
     * Seven consecutive entries, 0x1d7 to 0x1dd, so each index equals the entry minus 0x1d7. For
     * 0x7f0401dc that gives 0x1dc minus 0x1d7, which is 5.
     */
    public static final int[] attrs_7f0401d7_7f0401d8 = { 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053 };
    public static final int attrs_7f0401d7_7f0401d8_7f0401d7 = 0;
    public static final int attrs_7f0401d7_7f0401d8_7f0401d8 = 1;
    public static final int attrs_7f0401d7_7f0401d8_7f0401d9 = 2;
    public static final int attrs_7f0401d7_7f0401d8_7f0401da = 3;
    public static final int attrs_7f0401d7_7f0401d8_7f0401db = 4;
    public static final int attrs_7f0401d7_7f0401d8_7f0401dc = 5;
    public static final int attrs_7f0401d7_7f0401d8_7f0401dd = 6;
    /**
     * Ten slots: indices 0 to 4 hold platform ids and 5 to 9 hold app ids. 0x7f0401d5 takes slot 5
     * because every package 0x01 id sorts before any package 0x7f id. Its entry number being lower
     * than those of slots 6 to 8 also keeps the app part ascending.
     */
    public static final int[] attrs_01010532_01010533 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969045, 2130969054, 2130969055, 2130969056, 2130969742 };
    public static final int attrs_01010532_01010533_01010532 = 0;
    public static final int attrs_01010532_01010533_01010533 = 1;
    public static final int attrs_01010532_01010533_0101053f = 2;
    public static final int attrs_01010532_01010533_0101056f = 3;
    public static final int attrs_01010532_01010533_01010570 = 4;
    public static final int attrs_01010532_01010533_7f0401d5 = 5;
    public static final int attrs_01010532_01010533_7f0401de = 6;
    public static final int attrs_01010532_01010533_7f0401df = 7;
    public static final int attrs_01010532_01010533_7f0401e0 = 8;
    public static final int attrs_01010532_01010533_7f04048e = 9;
    /**
     * Shares its first id, 16842755 (0x01010003), with the next array, so only the second id in
     * each name tells the two apart. 0x010100d1 is at index 2 here but at index 1 in
     * attrs_01010003_010100d1, so an index constant cannot be reused across arrays.
     */
    public static final int[] attrs_01010003_010100d0 = { 16842755, 16842960, 16842961 };
    public static final int attrs_01010003_010100d0_01010003 = 0;
    public static final int attrs_01010003_010100d0_010100d0 = 1;
    public static final int attrs_01010003_010100d0_010100d1 = 2;
    /**
     * Drops 0x010100d0 from the three-element array above. That removal moves 0x010100d1 from slot
     * 2 down to slot 1.
     */
    public static final int[] attrs_01010003_010100d1 = { 16842755, 16842961 };
    public static final int attrs_01010003_010100d1_01010003 = 0;
    public static final int attrs_01010003_010100d1_010100d1 = 1;
    /**
     * Twelve platform ids. Indices 0 to 5 cover 0x19d to 0x1a4 without 0x19f and 0x1a0, so slot
     * number and entry number drift apart from slot 2 onward. Slot 2 holds 0x1a1 (16843169).
     */
    public static final int[] attrs_0101019d_0101019e = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
    public static final int attrs_0101019d_0101019e_0101019d = 0;
    public static final int attrs_0101019d_0101019e_0101019e = 1;
    public static final int attrs_0101019d_0101019e_010101a1 = 2;
    public static final int attrs_0101019d_0101019e_010101a2 = 3;
    public static final int attrs_0101019d_0101019e_010101a3 = 4;
    public static final int attrs_0101019d_0101019e_010101a4 = 5;
    public static final int attrs_0101019d_0101019e_01010201 = 6;
    public static final int attrs_0101019d_0101019e_0101020b = 7;
    public static final int attrs_0101019d_0101019e_01010510 = 8;
    public static final int attrs_0101019d_0101019e_01010511 = 9;
    public static final int attrs_0101019d_0101019e_01010512 = 10;
    public static final int attrs_0101019d_0101019e_01010513 = 11;
    /**
     * 0x010101a5 is index 0 here, as it is in attrs_010101a5_0101031f. The two arrays first differ
     * at slot 1, which is why their names differ in the second id.
     */
    public static final int[] attrs_010101a5_01010514 = { 16843173, 16844052 };
    public static final int attrs_010101a5_01010514_010101a5 = 0;
    public static final int attrs_010101a5_01010514_01010514 = 1;
    /**
     * Three app ids. 0x7f04037b and 0x7f04037c are adjacent entries (2130969467 and 2130969468)
     * and take indices 1 and 2.
     */
    public static final int[] attrs_7f040357_7f04037b = { 2130969431, 2130969467, 2130969468 };
    public static final int attrs_7f040357_7f04037b_7f040357 = 0;
    public static final int attrs_7f040357_7f04037b_7f04037b = 1;
    public static final int attrs_7f040357_7f04037b_7f04037c = 2;
    /**
     * Shares its first id, 0x7f040037, and the run 0x3b7 to 0x3bd with the next array, but at a
     * different offset. Four ids come before the run here (0x37, 0xc1, 0x1b0, 0x1b1), so
     * 0x7f0403b7 is index 4. In attrs_7f040037_7f0401af only three come before it, so it is index
     * 3 there.
     */
    public static final int[] attrs_7f040037_7f0400c1 = { 2130968631, 2130968769, 2130969008, 2130969009, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969614 };
    public static final int attrs_7f040037_7f0400c1_7f040037 = 0;
    public static final int attrs_7f040037_7f0400c1_7f0400c1 = 1;
    public static final int attrs_7f040037_7f0400c1_7f0401b0 = 2;
    public static final int attrs_7f040037_7f0400c1_7f0401b1 = 3;
    public static final int attrs_7f040037_7f0400c1_7f0403b7 = 4;
    public static final int attrs_7f040037_7f0400c1_7f0403b8 = 5;
    public static final int attrs_7f040037_7f0400c1_7f0403b9 = 6;
    public static final int attrs_7f040037_7f0400c1_7f0403ba = 7;
    public static final int attrs_7f040037_7f0400c1_7f0403bb = 8;
    public static final int attrs_7f040037_7f0400c1_7f0403bc = 9;
    public static final int attrs_7f040037_7f0400c1_7f0403bd = 10;
    public static final int attrs_7f040037_7f0400c1_7f04040e = 11;
    /**
     * Like the array above, it holds twelve ids, but its 0x7f0403d3 at index 10 falls between
     * 0x3bd and 0x40e, which keeps the order ascending. 0x7f04033b (827 above 0x7f040000, i.e.
     * 2130969403) fills slot 2.
     */
    public static final int[] attrs_7f040037_7f0401af = { 2130968631, 2130969007, 2130969403, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969555, 2130969614 };
    public static final int attrs_7f040037_7f0401af_7f040037 = 0;
    public static final int attrs_7f040037_7f0401af_7f0401af = 1;
    public static final int attrs_7f040037_7f0401af_7f04033b = 2;
    public static final int attrs_7f040037_7f0401af_7f0403b7 = 3;
    public static final int attrs_7f040037_7f0401af_7f0403b8 = 4;
    public static final int attrs_7f040037_7f0401af_7f0403b9 = 5;
    public static final int attrs_7f040037_7f0401af_7f0403ba = 6;
    public static final int attrs_7f040037_7f0401af_7f0403bb = 7;
    public static final int attrs_7f040037_7f0401af_7f0403bc = 8;
    public static final int attrs_7f040037_7f0401af_7f0403bd = 9;
    public static final int attrs_7f040037_7f0401af_7f0403d3 = 10;
    /**
     * The last slot, 11, is the array length of 12 minus one; any attribute appended to the array
     * would take index 12.
     */
    public static final int attrs_7f040037_7f0401af_7f04040e = 11;
  }
}
