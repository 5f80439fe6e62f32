package com.elreria.azuresphere.utils.app.divesites;

import java.util.HashMap;
import java.util.Map;

/**
 * Static lookup tables from a site code to a display name, one table per language. Every name
 * lives in source, so adding, renaming or removing a site means editing the put calls in
 * setDistricts.
 */
public class DiveLocations {

	// Dive-site names by site code, in English and in Chinese.
	public static final Map<String, String> divesites = new HashMap<>();
	/**
	 * Both maps are keyed by the same set of codes, and each code is added to both in adjacent put
	 * calls. A new site must get a put in each map, or a lookup in one language returns null while
	 * the other finds it. The final modifier fixes only the map references. The contents can still
	 * be changed by any caller, and HashMap is not synchronized, so writes after the maps are
	 * filled need outside coordination.
	 */
	public static final Map<String, String> divesites_CN = new HashMap<>();

	/**
	 * Fills both maps. Running it again does no harm, because put with an existing key replaces
	 * the value and leaves the size unchanged. For the same reason, a code typed twice by mistake
	 * keeps only the later name and raises no error. A HashMap does not keep insertion order, so
	 * anything iterating these maps sees an unspecified order, not the order written here. Sort
	 * the keys first if a listing must follow this code order.
	 */
	private static void setDistricts() {
		// Every key has the form of two uppercase letters, a hyphen and four digits, e.g.
		// "BN-0101". Lookups use String.equals, so "bn-0101", "BN-101" or a key with spaces around
		// it finds nothing and get returns null. Callers must normalise codes to exactly this
		// shape before looking them up.
		divesites.put("BN-0101", "Seria");
		divesites_CN.put("BN-0101", "诗里亚");
		// When an entry has no separate Chinese name, the Chinese map holds the same text as the
		// English one. A null or missing Chinese value therefore never stands for "no
		// translation". The key is present, and the value is simply not Chinese.
		divesites.put("BN-0102", "Chernley Shoals");
		divesites_CN.put("BN-0102", "Chernley Shoals");
		divesites.put("BN-0201", "Muara");
		divesites_CN.put("BN-0201", "穆阿拉");
		divesites.put("BN-0202", "Royal Charlotte Reef");
		divesites_CN.put("BN-0202", "皇路礁");
		divesites.put("BN-0203", "Pekan Tutong");
		divesites_CN.put("BN-0203", "都东");
		// The English name "Luconia Shoals" is also stored under MY-0403, and the two codes have
		// different Chinese names. English names are not unique across codes, so a reverse lookup
		// from name to code can match more than one key. That lookup has to pick one or return all
		// of them.
		divesites.put("BN-0204", "Luconia Shoals");
		divesites_CN.put("BN-0204", "卢康尼亚暗沙");
		// Names keep their own spelling and capitalisation as written, e.g. "ShenZhen" next to
		// "Mei Zhou". Any code comparing names should not expect one casing or spacing style.
		divesites.put("CN-0101", "ShenZhen");
		divesites_CN.put("CN-0101", "深圳");
		divesites.put("CN-0102", "GuangZhou");
		divesites_CN.put("CN-0102", "广州");
		divesites.put("CN-0103", "Mei Zhou");
		divesites_CN.put("CN-0103", "梅州");
		divesites.put("CN-0201", "LiuZhou");
		divesites_CN.put("CN-0201", "柳州");
		divesites.put("CN-0301", "Fuxian Lake");
		divesites_CN.put("CN-0301", "抚仙湖");
		divesites.put("CN-0302", "KunMing");
		divesites_CN.put("CN-0302", "昆明");
		divesites.put("CN-0401", "HangZhou");
		divesites_CN.put("CN-0401", "杭州");
		divesites.put("CN-0402", "NingBo");
		divesites_CN.put("CN-0402", "宁波");
		divesites.put("CN-0501", "Shanghai");
		divesites_CN.put("CN-0501", "上海市区");
		divesites.put("EG-0101", "El Gouna");
		divesites_CN.put("EG-0101", "宫拿");
		divesites.put("EG-0102", "Nuweiba");
		divesites_CN.put("EG-0102", "努韦巴");
		divesites.put("EG-0103", "Hurghada");
		divesites_CN.put("EG-0103", "赫尔格达");
		divesites.put("EG-0104", "Dahab");
		divesites_CN.put("EG-0104", "达哈卜");
		divesites.put("EG-0105", "Sharm El Sheikh");
		divesites_CN.put("EG-0105", "沙姆沙伊赫");
		divesites.put("EG-0106", "Tiran Island");
		divesites_CN.put("EG-0106", "蒂郎岛");
		divesites.put("EG-0107", "Al Kahfain");
		divesites_CN.put("EG-0107", "萨法加");
		divesites.put("EG-0201", "Brother Islands");
		divesites_CN.put("EG-0201", "兄弟岛");
		divesites.put("EG-0202", "Daedalus Reef");
		divesites_CN.put("EG-0202", "代达罗斯礁");
		divesites.put("EG-0203", "Elphinstone Reef");
		divesites_CN.put("EG-0203", "埃尔芬斯通礁");
		divesites.put("EG-0204", "Marsa Alam");
		divesites_CN.put("EG-0204", "马萨阿拉姆");
		divesites.put("EG-0205", "Port Ghalib");
		divesites_CN.put("EG-0205", "迦里卜港");
		divesites.put("EG-0301", "St John's Reef");
		divesites_CN.put("EG-0301", "圣约翰礁");
		divesites.put("EG-0302", "Fury Shoals");
		divesites_CN.put("EG-0302", "富丽浅滩");
		divesites.put("EG-0303", "Rocky Island");
		divesites_CN.put("EG-0303", "洛基岛");
		divesites.put("EG-0304", "Zabargad Island");
		divesites_CN.put("EG-0304", "扎巴贾德岛");
		divesites.put("FM-0101", "Pohnpei Islands and Atolls");
		divesites_CN.put("FM-0101", "波纳佩岛和环礁");
		divesites.put("FM-0201", "Kosrae Island");
		divesites_CN.put("FM-0201", "库赛埃岛");
		divesites.put("FM-0301", "Chuuk Islands");
		divesites_CN.put("FM-0301", "楚克群岛");
		divesites.put("FM-0401", "Yap Islands ( Wa'ab)");
		divesites_CN.put("FM-0401", "雅浦");
		divesites.put("GU-0101", "Northern Guam");
		divesites_CN.put("GU-0101", "关岛北部");
		divesites.put("GU-0102", "Central Guam");
		divesites_CN.put("GU-0102", "关岛中部");
		divesites.put("GU-0103", "Southern Guam");
		divesites_CN.put("GU-0103", "关岛南部");
		divesites.put("ID-0101", "Dampier Strait");
		divesites_CN.put("ID-0101", "丹皮尔海峡");
		divesites.put("ID-0102", "Misool Island");
		divesites_CN.put("ID-0102", "米苏尔岛");
		divesites.put("ID-0103", "West Waigeo");
		divesites_CN.put("ID-0103", "西卫吉岛");
		divesites.put("ID-0104", "Fam and Penemu");
		divesites_CN.put("ID-0104", "Fam and Penemu");
		divesites.put("ID-0105", "Batanta");
		divesites_CN.put("ID-0105", "巴丹塔岛");
		divesites.put("ID-0106", "Kofiau");
		divesites_CN.put("ID-0106", "科菲奥岛");
		divesites.put("ID-0107", "Alyui Bay");
		divesites_CN.put("ID-0107", "Alyui湾");
		divesites.put("ID-0108", "Kawe Island");
		divesites_CN.put("ID-0108", "Kawe岛");
		divesites.put("ID-0109", "Wajag");
		divesites_CN.put("ID-0109", "瓦亚格岛");
		divesites.put("ID-0201", "Tulamben&Amed;");
		divesites_CN.put("ID-0201", "图兰奔");
		divesites.put("ID-0202", "Nusa Penida / Nusa Lembongan");
		divesites_CN.put("ID-0202", "蓝梦岛/帕尼达岛");
		divesites.put("ID-0203", "Menjangan Island National Park");
		divesites_CN.put("ID-0203", "鹿岛");
		divesites.put("ID-0204", "Padang Bai & Candidasa");
		divesites_CN.put("ID-0204", "帕丹拜和卡迪达萨");
		divesites.put("ID-0205", "Bali Island Others");
		divesites_CN.put("ID-0205", "巴厘岛其他");
		divesites.put("ID-0401", "Banda Islands");
		divesites_CN.put("ID-0401", "班达岛");
		divesites.put("ID-0402", "Ambon");
		divesites_CN.put("ID-0402", "安汶");
		divesites.put("ID-0501", "Komodo");
		divesites_CN.put("ID-0501", "科莫多");
		divesites.put("ID-0601", "Manado");
		divesites_CN.put("ID-0601", "美娜多");
		divesites.put("ID-0602", "Bunaken");
		divesites_CN.put("ID-0602", "布那肯");
		divesites.put("ID-0603", "Manado Surrounding");
		divesites_CN.put("ID-0603", "美娜多周边");
		divesites.put("ID-0604", "Bangka Archipelago");
		divesites_CN.put("ID-0604", "邦加群岛");
		divesites.put("ID-0701", "Lembeh Strait");
		divesites_CN.put("ID-0701", "蓝壁海峡");
		divesites.put("ID-0801", "Lombok");
		divesites_CN.put("ID-0801", "龙目岛");
		divesites.put("ID-0901", "Pulau Seribu");
		divesites_CN.put("ID-0901", "千岛群岛");
		divesites.put("ID-1001", "Pulau Weh");
		divesites_CN.put("ID-1001", "韦岛");
		divesites.put("ID-1101", "Kalimantan");
		divesites_CN.put("ID-1101", "加里曼丹岛");
		divesites.put("ID-1201", "Alor Island");
		divesites_CN.put("ID-1201", "阿洛岛");
		divesites.put("ID-1202", "Flores Island");
		divesites_CN.put("ID-1202", "弗洛勒斯岛");
		divesites.put("ID-1203", "Kupang");
		divesites_CN.put("ID-1203", "古邦");
		divesites.put("ID-1204", "Rinca");
		divesites_CN.put("ID-1204", "林卡岛");
		divesites.put("ID-1205", "Sumbawa");
		divesites_CN.put("ID-1205", "松巴哇岛");
		divesites.put("ID-1301", "Triton Bay");
		divesites_CN.put("ID-1301", "Triton Bay");
		divesites.put("JP-0101", "Yonaguni");
		divesites_CN.put("JP-0101", "与那国岛");
		divesites.put("JP-0102", "Sunabe");
		divesites_CN.put("JP-0102", "砂边");
		divesites.put("JP-0103", "Nago Moto Peninsula City");
		divesites_CN.put("JP-0103", "名护");
		divesites.put("JP-0104", "Cape Zampa-Misaka Reef");
		divesites_CN.put("JP-0104", "残波岬");
		divesites.put("JP-0105", "Miyakojima Island");
		divesites_CN.put("JP-0105", "宫古岛");
		divesites.put("JP-0106", "IE Island");
		divesites_CN.put("JP-0106", "依江岛");
		divesites.put("JP-0107", "Aguni Island");
		divesites_CN.put("JP-0107", "粟国岛");
		divesites.put("JP-0108", "Iriomote Island");
		divesites_CN.put("JP-0108", "西表岛");
		divesites.put("JP-0109", "Keramas Islands");
		divesites_CN.put("JP-0109", "庆良间群岛");
		divesites.put("JP-0110", "Kume Island");
		divesites_CN.put("JP-0110", "久米岛");
		divesites.put("JP-0111", "Southern Dive Areas Reef");
		divesites_CN.put("JP-0111", "冲绳南部");
		divesites.put("JP-0112", "Tonaki Island");
		divesites_CN.put("JP-0112", "渡名喜岛");
		divesites.put("JP-0113", "Northern Okinawa Peninsula");
		divesites_CN.put("JP-0113", "北冲绳半岛");
		divesites.put("JP-0114", "Onna Village City");
		divesites_CN.put("JP-0114", "恩纳");
		divesites.put("JP-0115", "Torii Beach Reef");
		divesites_CN.put("JP-0115", "牌坊滩礁");
		divesites.put("JP-0116", "Kadena Sea Wall Reef");
		divesites_CN.put("JP-0116", "嘉手纳");
		divesites.put("JP-0117", "Uruma");
		divesites_CN.put("JP-0117", "宇流麻");
		divesites.put("JP-0118", "North East Okinawa Peninsula");
		divesites_CN.put("JP-0118", "东北冲绳半岛");
		divesites.put("JP-0119", "Kin City");
		divesites_CN.put("JP-0119", "金武町");
		divesites.put("JP-0120", "Ishigaki Island");
		divesites_CN.put("JP-0120", "石垣岛");
		divesites.put("JP-0121", "Hamahiga Islands");
		divesites_CN.put("JP-0121", "滨比嘉");
		divesites.put("JP-0201", "Ogasawara Islands");
		divesites_CN.put("JP-0201", "小笠原群岛");
		divesites.put("JP-0301", "Kagoshima Peninsula");
		divesites_CN.put("JP-0301", "鹿儿岛");
		divesites.put("JP-0302", "Amami Island");
		divesites_CN.put("JP-0302", "奄美大岛");
		divesites.put("KH-0101", "Koh Kong");
		divesites_CN.put("KH-0101", "戈公");
		divesites.put("KH-0201", "Koh Rong Saloem");
		divesites_CN.put("KH-0201", "高龙撒冷岛");
		divesites.put("KH-0202", "Sangkat Buon");
		divesites_CN.put("KH-0202", "Sangkat Buon");
		divesites.put("KH-0203", "Koh Tang");
		divesites_CN.put("KH-0203", "孔泰岛");
		divesites.put("KH-0204", "Koh Koun");
		divesites_CN.put("KH-0204", "坤岛");
		divesites.put("KH-0205", "Koh Prins");
		divesites_CN.put("KH-0205", "普林斯岛");
		divesites.put("KH-0206", "Koh Tas");
		divesites_CN.put("KH-0206", "国公岛");
		divesites.put("KH-0207", "Others");
		divesites_CN.put("KH-0207", "其他");
		divesites.put("MM-0101", "Mergui Archipelago");
		divesites_CN.put("MM-0101", "丹老群岛");
		divesites.put("MV-0101", "North Male Atoll");
		divesites_CN.put("MV-0101", "北马累环礁");
		divesites.put("MV-0201", "South Male Atoll");
		divesites_CN.put("MV-0201", "南马累环礁");
		divesites.put("MV-0301", "North Ari Atoll");
		divesites_CN.put("MV-0301", "北阿里环礁");
		divesites.put("MV-0302", "South Ari Atoll");
		divesites_CN.put("MV-0302", "南阿里环礁");
		divesites.put("MV-0303", "Rasdhoo Atoll");
		divesites_CN.put("MV-0303", "Rasdhoo Atoll");
		divesites.put("MV-0401", "Haa Alifu Atoll");
		divesites_CN.put("MV-0401", "哈阿里夫环礁");
		divesites.put("MV-0402", "Haa Dhaalu Atoll");
		divesites_CN.put("MV-0402", "哈达鲁环礁");
		divesites.put("MV-0403", "Shaviyani Atoll");
		divesites_CN.put("MV-0403", "莎薇娅尼环礁");
		divesites.put("MV-0404", "Noonu Atoll");
		divesites_CN.put("MV-0404", "诺努环礁");
		divesites.put("MV-0405", "Raa Atoll");
		divesites_CN.put("MV-0405", "拉环礁");
		divesites.put("MV-0406", "Baa Atoll");
		divesites_CN.put("MV-0406", "芭环礁");
		divesites.put("MV-0407", "Lhaviyani Atoll");
		divesites_CN.put("MV-0407", "拉薇雅尼环礁");
		divesites.put("MV-0501", "Addu Atoll");
		divesites_CN.put("MV-0501", "阿杜环礁");
		// Numbers within a prefix are not contiguous: this group goes from MV-0501 to MV-0503.
		// Code that builds keys by counting up from a start number will hit absent codes, and get
		// returns null for them, so each lookup needs a null check.
		divesites.put("MV-0503", "Vaavu Atoll");
		divesites_CN.put("MV-0503", "瓦夫环礁");
		divesites.put("MV-0504", "Meemu Atoll");
		divesites_CN.put("MV-0504", "美慕环礁");
		divesites.put("MV-0505", "Faafu Atoll");
		divesites_CN.put("MV-0505", "法夫环礁");
		divesites.put("MV-0506", "Dhaalu Atoll");
		divesites_CN.put("MV-0506", "达鲁环礁");
		divesites.put("MV-0507", "Thaa Atoll");
		divesites_CN.put("MV-0507", "塔亚环礁");
		divesites.put("MV-0508", "Laamu Atoll");
		divesites_CN.put("MV-0508", "拉姆环礁");
		divesites.put("MV-0509", "Gaafu Alifu Atoll");
		divesites_CN.put("MV-0509", "卡夫阿里夫环礁");
		divesites.put("MV-0510", "Gaafu Dhaalu Atoll");
		divesites_CN.put("MV-0510", "卡夫达鲁环礁");
		divesites.put("MV-0511", "Gnaviyani Atoll");
		divesites_CN.put("MV-0511", "京阿维娅尼环礁");
		divesites.put("MX-0101", "Cancun");
		divesites_CN.put("MX-0101", "坎昆");
		divesites.put("MX-0102", "Cozumel");
		divesites_CN.put("MX-0102", "科苏梅尔");
		divesites.put("MX-0103", "Akumal");
		divesites_CN.put("MX-0103", "阿库马尔");
		divesites.put("MX-0104", "Playa del Carmen");
		divesites_CN.put("MX-0104", "卡门海滩");
		divesites.put("MX-0201", "San Carlos");
		divesites_CN.put("MX-0201", "圣卡洛斯");
		divesites.put("MX-0202", "San Pedro Nolasco Island");
		divesites_CN.put("MX-0202", "圣佩德罗诺拉斯科岛");
		divesites.put("MX-0301", "Manzanillo");
		divesites_CN.put("MX-0301", "曼萨尼略");
		divesites.put("MX-0302", "Huatulco");
		divesites_CN.put("MX-0302", "瓦图尔科");
		divesites.put("MX-0303", "Puerto Vallarta");
		divesites_CN.put("MX-0303", "巴亚尔塔港");
		divesites.put("MX-0304", "Acapulco");
		divesites_CN.put("MX-0304", "阿卡普尔科");
		divesites.put("MX-0305", "Ixtapa");
		divesites_CN.put("MX-0305", "印坦巴");
		divesites.put("MX-0501", "La Paz");
		divesites_CN.put("MX-0501", "拉帕斯");
		divesites.put("MX-0502", "Cabo San Lucas");
		divesites_CN.put("MX-0502", "卡布圣卢卡斯");
		divesites.put("MY-0101", "Sipadan");
		divesites_CN.put("MY-0101", "诗巴丹");
		divesites.put("MY-0102", "Mabul Island");
		divesites_CN.put("MY-0102", "马布岛");
		divesites.put("MY-0103", "Kapalai Island");
		divesites_CN.put("MY-0103", "卡帕莱");
		divesites.put("MY-0104", "Pulau Pom Pom");
		divesites_CN.put("MY-0104", "邦邦岛");
		divesites.put("MY-0105", "Pulau Mataking");
		divesites_CN.put("MY-0105", "马达京岛");
		divesites.put("MY-0106", "Pulau Mantabuan");
		divesites_CN.put("MY-0106", "曼达布湾岛");
		divesites.put("MY-0107", "Pulau Sibuan");
		divesites_CN.put("MY-0107", "军舰岛");
		divesites.put("MY-0201", "Tioman Island");
		divesites_CN.put("MY-0201", "刁曼岛");
		// Gaps also occur inside a group (MY-0201, then MY-0203, then MY-0205). Whether a code
		// exists can only be learned from containsKey or a null result, never from its neighbours.
		divesites.put("MY-0203", "Pulau Perhentian");
		divesites_CN.put("MY-0203", "停泊岛");
		divesites.put("MY-0205", "Tenggol Island");
		divesites_CN.put("MY-0205", "天鹅岛");
		divesites.put("MY-0206", "Aur Island");
		divesites_CN.put("MY-0206", "奥尔岛");
		divesites.put("MY-0207", "Kapas Island");
		divesites_CN.put("MY-0207", "棉花岛");
		divesites.put("MY-0208", "Sembilans Islands");
		divesites_CN.put("MY-0208", "九屿岛");
		divesites.put("MY-0209", "Payar Islands");
		divesites_CN.put("MY-0209", "巴也岛");
		divesites.put("MY-0210", "Langkawi Islands");
		divesites_CN.put("MY-0210", "兰卡威");
		divesites.put("MY-0301", "Layang Layang");
		divesites_CN.put("MY-0301", "拉央拉央(弹丸礁)");
		divesites.put("MY-0302", "Pulau Mantanani");
		divesites_CN.put("MY-0302", "美人鱼岛");
		divesites.put("MY-0303", "Tunku Abdul Rahman Park");
		divesites_CN.put("MY-0303", "东姑阿都拉曼海洋公园");
		divesites.put("MY-0304", "Pulau Tiga");
		divesites_CN.put("MY-0304", "迪加岛");
		divesites.put("MY-0305", "Labuan");
		divesites_CN.put("MY-0305", "纳闽");
		divesites.put("MY-0401", "Miri");
		divesites_CN.put("MY-0401", "米里");
		divesites.put("MY-0402", "Sematan");
		divesites_CN.put("MY-0402", "士马丹");
		divesites.put("MY-0403", "Luconia Shoals");
		divesites_CN.put("MY-0403", "南、北康暗沙");
		divesites.put("MY-0501", "Redang Island");
		divesites_CN.put("MY-0501", "热浪岛");
		divesites.put("MY-0502", "Bidong Island");
		divesites_CN.put("MY-0502", "米洞岛");
		divesites.put("MY-0503", "Lang Tengah Island");
		divesites_CN.put("MY-0503", "浪中岛");
		divesites.put("PH-0101", "Sabang");
		divesites_CN.put("PH-0101", "萨邦");
		divesites.put("PH-0102", "Verde Island");
		divesites_CN.put("PH-0102", "外岛");
		divesites.put("PH-0103", "White Beach");
		divesites_CN.put("PH-0103", "白沙滩");
		divesites.put("PH-0201", "Mactan");
		divesites_CN.put("PH-0201", "麦克坦");
		divesites.put("PH-0202", "Bohol");
		divesites_CN.put("PH-0202", "薄荷");
		divesites.put("PH-0203", "Balicasag");
		divesites_CN.put("PH-0203", "巴里卡萨");
		divesites.put("PH-0204", "Moalboal");
		divesites_CN.put("PH-0204", "墨宝");
		divesites.put("PH-0205", "Malapascua");
		divesites_CN.put("PH-0205", "马拉帕斯卡");
		divesites.put("PH-0206", "Cabilao");
		divesites_CN.put("PH-0206", "卡比劳");
		divesites.put("PH-0207", "Oslob");
		divesites_CN.put("PH-0207", "奥斯洛布");
		divesites.put("PH-0208", "Sumilon");
		divesites_CN.put("PH-0208", "苏米龙");
		divesites.put("PH-0209", "Anda (Bohol)");
		divesites_CN.put("PH-0209", "安达 (薄荷)");
		divesites.put("PH-0301", "Anilao");
		divesites_CN.put("PH-0301", "阿尼洛");
		divesites.put("PH-0401", "Boracay");
		divesites_CN.put("PH-0401", "长滩岛");
		divesites.put("PH-0501", "Subic Bay");
		divesites_CN.put("PH-0501", "苏比克湾");
		divesites.put("PH-0601", "Apo Island");
		divesites_CN.put("PH-0601", "阿坡岛");
		divesites.put("PH-0602", "Dauin");
		divesites_CN.put("PH-0602", "道因");
		divesites.put("PH-0603", "Siquijor Island");
		divesites_CN.put("PH-0603", "锡基霍尔岛");
		divesites.put("PH-0701", "El Nido");
		divesites_CN.put("PH-0701", "爱妮岛");
		divesites.put("PH-0702", "Coron");
		divesites_CN.put("PH-0702", "科隆");
		divesites.put("PH-0703", "Tubbataha");
		divesites_CN.put("PH-0703", "图巴塔哈");
		divesites.put("PH-0704", "Apo Reef");
		divesites_CN.put("PH-0704", "阿坡珊瑚礁");
		divesites.put("PH-0801", "Davao");
		divesites_CN.put("PH-0801", "达沃");
		divesites.put("PH-0901", "Donsol");
		divesites_CN.put("PH-0901", "董索");
		// The run of codes from here through PH-1203 mostly stores identical English text in both
		// maps. A Chinese screen showing these sites will show Latin script.
		divesites.put("PH-1001", "Panoan island");
		divesites_CN.put("PH-1001", "Panoan island");
		divesites.put("PH-1002", "San Roque and Padre Burgos");
		divesites_CN.put("PH-1002", "San Roque and Padre Burgos");
		divesites.put("PH-1003", "Baybay");
		divesites_CN.put("PH-1003", "Baybay");
		divesites.put("PH-1004", "Limasawa Island");
		divesites_CN.put("PH-1004", "Limasawa Island");
		divesites.put("PH-1005", "Sogot Bay");
		divesites_CN.put("PH-1005", "Sogot Bay");
		divesites.put("PH-1101", "Romblon");
		divesites_CN.put("PH-1101", "朗布隆");
		divesites.put("PH-1201", "La Union");
		divesites_CN.put("PH-1201", "La Union");
		divesites.put("PH-1202", "Marinduque");
		divesites_CN.put("PH-1202", "Marinduque");
		divesites.put("PH-1203", "Nasugbu");
		divesites_CN.put("PH-1203", "Nasugbu");
		divesites.put("PW-0101", "Ngemelis");
		divesites_CN.put("PW-0101", "爱美丽思群岛");
		divesites.put("PW-0102", "Ulong");
		divesites_CN.put("PW-0102", "乌龙");
		divesites.put("PW-0103", "Peleliu");
		divesites_CN.put("PW-0103", "贝里琉");
		divesites.put("PW-0104", "Inner Lagoon");
		divesites_CN.put("PW-0104", "潟湖区");
		divesites.put("TH-0101", "Similan Islands");
		divesites_CN.put("TH-0101", "斯米兰");
		divesites.put("TH-0102", "Koh Lanta");
		divesites_CN.put("TH-0102", "兰塔岛");
		divesites.put("TH-0103", "Surin Islands");
		divesites_CN.put("TH-0103", "苏林群岛");
		divesites.put("TH-0104", "Koh Lipe");
		divesites_CN.put("TH-0104", "丽贝岛");
		// TH-0105 is absent, so this group runs 0104 and then 0106.
		divesites.put("TH-0106", "Koh Phi Phi");
		divesites_CN.put("TH-0106", "皮皮岛");
		divesites.put("TH-0107", "Khao Lak");
		divesites_CN.put("TH-0107", "蔻立");
		divesites.put("TH-0108", "Krabi");
		divesites_CN.put("TH-0108", "甲米");
		divesites.put("TH-0109", "Trang");
		divesites_CN.put("TH-0109", "董里");
		divesites.put("TH-0201", "Koh Tao");
		divesites_CN.put("TH-0201", "涛岛");
		divesites.put("TH-0202", "Koh Phangan");
		divesites_CN.put("TH-0202", "帕岸岛");
		divesites.put("TH-0203", "Koh Samui");
		divesites_CN.put("TH-0203", "苏梅岛");
		divesites.put("TH-0204", "Chumphon");
		divesites_CN.put("TH-0204", "春蓬");
		divesites.put("TH-0205", "Pattaya");
		divesites_CN.put("TH-0205", "芭提雅");
		divesites.put("TH-0206", "Koh Chang");
		divesites_CN.put("TH-0206", "象岛");
		divesites.put("TH-0207", "Koh Rang");
		divesites_CN.put("TH-0207", "窝岛");
		divesites.put("TH-0301", "Phuket Island");
		divesites_CN.put("TH-0301", "普吉岛");
		divesites.put("TH-0302", "Koh Racha Yai");
		divesites_CN.put("TH-0302", "大皇帝岛");
		divesites.put("TH-0303", "Koh Racha Noi");
		divesites_CN.put("TH-0303", "小皇帝岛");
		divesites.put("TW-0101", "Kenting");
		divesites_CN.put("TW-0101", "垦丁");
		divesites.put("TW-0102", "Kaohsiung");
		divesites_CN.put("TW-0102", "高雄");
		divesites.put("TW-0201", "Taipei");
		divesites_CN.put("TW-0201", "台北");
		divesites.put("TW-0301", "Green Island");
		divesites_CN.put("TW-0301", "绿岛");
		divesites.put("TW-0302", "Orchid Island");
		divesites_CN.put("TW-0302", "兰屿");
		divesites.put("TW-0303", "Craig Island");
		divesites_CN.put("TW-0303", "棉花屿");
		divesites.put("TW-0304", "Pinnacle Island");
		divesites_CN.put("TW-0304", "花瓶屿");
		divesites.put("TW-0305", "Agincourt Island");
		divesites_CN.put("TW-0305", "彭佳屿");
		// The last entries. Any new code can go anywhere in this method, because order has no
		// effect on the HashMap. Keeping the prefix-then-number order only helps a reader see gaps
		// and catch duplicates, which put would otherwise replace without any error.
		divesites.put("US-0101", "Molokai Island");
		divesites_CN.put("US-0101", "莫洛凯岛");
		divesites.put("US-0102", "Maui Island");
		divesites_CN.put("US-0102", "毛伊岛");
		divesites.put("US-0103", "Hawaii Island");
		divesites_CN.put("US-0103", "夏威夷岛");
		divesites.put("US-0104", "Oahu Island");
		divesites_CN.put("US-0104", "瓦胡岛");
		divesites.put("US-0105", "Lanai Island");
		divesites_CN.put("US-0105", "拉奈岛");
		divesites.put("US-0106", "Kauai Island");
		divesites_CN.put("US-0106", "考爱岛");
	}

}
