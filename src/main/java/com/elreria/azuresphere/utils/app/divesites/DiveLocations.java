package com.elreria.azuresphere.utils.app.divesites;

import java.util.HashMap;
import java.util.Map;

/*
 * Lookup maps from dive region codes to their English and Chinese names,
 * filled once by the static initializer.
 */
public class DiveLocations {
    /**
     * Keys are region codes such as "PH-02": a two-letter country code, a dash and a two-digit
     * number. Both maps share the same keys, so a code put in one is also put in the other and a
     * lookup finds a name in either language.
     */
    public static final Map<String, String> divesites = new HashMap<>();
    public static final Map<String, String> divesites_CN = new HashMap<>();

    static {
        // The setters run in this order, and HashMap.put replaces the value of a key already
        // present. So a later setter that reuses one of these codes overrides the name given here.
        setRegions();
        setDistricts();
        setDS_EN();
        setDS_CN();
    }

    /**
     * Each code is put into both maps one after the other, so the English and Chinese names for a
     * code stay side by side. A new region needs both puts with the identical key. The numbering
     * skips some codes, such as ID-03 and MX-04. A get on any code this method does not put
     * returns null, so callers must handle a null name.
     */
    private static void setRegions() {
        divesites.put("BN-01", "Belait");
        divesites_CN.put("BN-01", "白拉奕");
        divesites.put("BN-02", "Muara");
        divesites_CN.put("BN-02", "穆阿拉");
        divesites.put("CN-01", "GuangDong");
        divesites_CN.put("CN-01", "广东");
        divesites.put("CN-02", "GuangXi");
        divesites_CN.put("CN-02", "广西");
        divesites.put("CN-03", "YunNan");
        divesites_CN.put("CN-03", "云南");
        divesites.put("CN-04", "ZheJiang");
        divesites_CN.put("CN-04", "浙江");
        divesites.put("CN-05", "ShangHai");
        divesites_CN.put("CN-05", "上海");
        divesites.put("EG-01", "Northern Red Sea");
        divesites_CN.put("EG-01", "北红海");
        divesites.put("EG-02", "Red Sea BDE");
        // The Chinese name keeps the Latin letters "BDE" as they appear in the English name.
        divesites_CN.put("EG-02", "红海BDE");   //Red Sea BDE
        divesites.put("EG-03", "Southern Red Sea");
        divesites_CN.put("EG-03", "深南");      //Deep South
        divesites.put("FM-01", "Pohnpei Islands and Atolls");
        divesites_CN.put("FM-01", "波纳佩岛和环礁");
        divesites.put("FM-02", "Kosrae Island");
        divesites_CN.put("FM-02", "库赛埃岛");
        divesites.put("FM-03", "Chuuk Islands");
        divesites_CN.put("FM-03", "楚克群岛");
        divesites.put("FM-04", "Yap Islands ( Wa'ab)");
        divesites_CN.put("FM-04", "雅浦");
        divesites.put("GU-01", "Guam");
        divesites_CN.put("GU-01", "关岛");              //Guam
        divesites.put("ID-01", "Raja Ampat Island");
        divesites_CN.put("ID-01", "四王岛");            //Four kings Island
        divesites.put("ID-02", "Bali Island");
        divesites_CN.put("ID-02", "巴厘岛");            //Bali
        divesites.put("ID-04", "Banda sea");
        divesites_CN.put("ID-04", "班达海");            //Banda Sea
        divesites.put("ID-05", "Komodo");
        divesites_CN.put("ID-05", "科莫多");            //Komodo
        divesites.put("ID-06", "Manado");
        divesites_CN.put("ID-06", "美娜多");
        divesites.put("ID-07", "Lembeh Strait");
        divesites_CN.put("ID-07", "蓝壁海峡");
        divesites.put("ID-08", "Lombok");
        divesites_CN.put("ID-08", "龙目岛");
        divesites.put("ID-09", "Java");
        divesites_CN.put("ID-09", "爪哇");              //Java
        divesites.put("ID-10", "Pulau Weh");
        divesites_CN.put("ID-10", "韦岛");              //Wei Island
        divesites.put("ID-11", "Kalimantan");
        divesites_CN.put("ID-11", "加里曼丹岛");
        divesites.put("ID-12", "Lesser Sunda Islands");
        divesites_CN.put("ID-12", "小巽他群岛");
        divesites.put("ID-13", "Kepala Burung");
        divesites_CN.put("ID-13", "鸟头半岛");
        divesites.put("JP-01", "Okinawa");
        divesites_CN.put("JP-01", "冲绳");
        divesites.put("JP-02", "Ogasawara Islands");
        divesites_CN.put("JP-02", "小笠原群岛");
        divesites.put("JP-03", "Kyushu");
        divesites_CN.put("JP-03", "九州岛");              //Kyushu
        divesites.put("KH-01", "Koh Kong");
        divesites_CN.put("KH-01", "戈公");
        divesites.put("KH-02", "Sihanoukville");
        divesites_CN.put("KH-02", "西港");                //West Harbor
        divesites.put("MM-01", "Southern Myanmar");
        divesites_CN.put("MM-01", "缅甸南部");
        divesites.put("MV-01", "North Male Atoll");
        divesites_CN.put("MV-01", "北马累环礁");
        divesites.put("MV-02", "South Male Atoll");
        divesites_CN.put("MV-02", "南马累环礁");
        divesites.put("MV-03", "Ari Atoll");
        divesites_CN.put("MV-03", "阿里环礁");
        divesites.put("MV-04", "North Atoll");
        divesites_CN.put("MV-04", "北部环礁");
        divesites.put("MV-05", "South Atoll");
        divesites_CN.put("MV-05", "南部环礁");
        divesites.put("MX-01", "Yucatan Peninsula");
        divesites_CN.put("MX-01", "尤卡坦半岛");
        divesites.put("MX-02", "North Mexico");
        divesites_CN.put("MX-02", "北墨西哥");
        divesites.put("MX-03", "Pacific Coast");
        divesites_CN.put("MX-03", "太平洋海岸");
        divesites.put("MX-05", "Baja Coast");
        divesites_CN.put("MX-05", "巴哈海岸");
        divesites.put("MY-01", "Semporna");
        divesites_CN.put("MY-01", "仙本那");
        divesites.put("MY-02", "Peninsular Malaysia");
        divesites_CN.put("MY-02", "马来西亚半岛");
        divesites.put("MY-03", "Sabah");
        divesites_CN.put("MY-03", "沙巴");
        divesites.put("MY-04", "Sarawak");
        divesites_CN.put("MY-04", "沙捞越");
        divesites.put("MY-05", "Redang Island");
        divesites_CN.put("MY-05", "热浪岛");
        divesites.put("PH-01", "Puerto Galera");
        divesites_CN.put("PH-01", "加莱拉港PG");
        divesites.put("PH-02", "Cebu");
        divesites_CN.put("PH-02", "宿务");
        divesites.put("PH-03", "Anilao");
        divesites_CN.put("PH-03", "阿尼洛");
        divesites.put("PH-04", "Boracay");
        divesites_CN.put("PH-04", "长滩岛");
        divesites.put("PH-05", "Subic");
        divesites_CN.put("PH-05", "苏比克");
        divesites.put("PH-06", "Dumaguete");
        divesites_CN.put("PH-06", "杜马盖地");
        divesites.put("PH-07", "Palawan");
        divesites_CN.put("PH-07", "巴拉望");
        divesites.put("PH-08", "Davao");
        divesites_CN.put("PH-08", "达沃");
        divesites.put("PH-09", "Donsol");
        divesites_CN.put("PH-09", "董索");
        divesites.put("PH-10", "Southern Leyte");
        divesites_CN.put("PH-10", "南莱特");
        divesites.put("PH-11", "Romblon");
        divesites_CN.put("PH-11", "朗布隆");
        // PH-12 is a catch-all for sites in this country that fit none of the named Philippine
        // regions above.
        divesites.put("PH-12", "Others");
        divesites_CN.put("PH-12", "其他地区");
        divesites.put("PW-01", "Palau");
        divesites_CN.put("PW-01", "帕劳");
        divesites.put("TH-01", "Andaman Sea");
        divesites_CN.put("TH-01", "安达曼海");
        divesites.put("TH-02", "Gulf of Thailand");
        divesites_CN.put("TH-02", "泰国湾");
        divesites.put("TH-03", "Phuket Island");
        divesites_CN.put("TH-03", "普吉岛");
        divesites.put("TW-01", "Tainan");
        divesites_CN.put("TW-01", "台南");
        divesites.put("TW-02", "Taipei");
        divesites_CN.put("TW-02", "台北");
        divesites.put("TW-03", "Out Island");
        divesites_CN.put("TW-03", "台湾外岛");
        divesites.put("US-01", "Hawaii");
        divesites_CN.put("US-01", "夏威夷");
    }

}
