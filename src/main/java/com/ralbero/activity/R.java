package com.ralbero.activity;

public final class R
{
    public static final class anim {
        public static final int lmall_loading_progress=0x7f04001b;
        public static final int lmall_refresh_head_progress=0x7f04002b;
        public static final int lmall_slide_down_out=0x7f040031;
        public static final int lmall_slide_in_from_bottom=0x7f040032;
        public static final int lmall_slide_in_from_top=0x7f040033;
        public static final int lmall_slide_left=0x7f040034;
        public static final int lmall_slide_out_to_bottom=0x7f040035;
        public static final int lmall_slide_out_to_top=0x7f040036;
        public static final int lmall_slide_right=0x7f040037;
        public static final int lmall_slide_right_in=0x7f040038;
        public static final int lmall_slide_right_out=0x7f040039;
        public static final int lmall_slide_up_in=0x7f04003a;
    }

    public static final class array {
        public static final int abei_city_item=0x7f0b012b;
        public static final int akesu_city_item=0x7f0b017a;
        public static final int alaer_city_item=0x7f0b0182;
        public static final int alashanmeng_city_item=0x7f0b0052;
        public static final int aleitai_city_item=0x7f0b0180;
        public static final int ali_city_item=0x7f0b014c;
        public static final int anhui_province_item=0x7f0b0018;
        public static final int anhui_suzhou_city_item=0x7f0b009b;
        public static final int ankang_city_item=0x7f0b0156;
        public static final int anqing_city_item=0x7f0b0097;
        public static final int anshan_city_item=0x7f0b0055;
        public static final int anshun_city_item=0x7f0b0131;
        public static final int anyang_city_item=0x7f0b00ca;
        public static final int aomen_city_item=0x7f0b0186;
        public static final int aomen_province_item=0x7f0b002d;
        public static final int baicheng_city_item=0x7f0b0068;
        public static final int baise_city_item=0x7f0b0111;
        public static final int baishan_city_item=0x7f0b0066;
        public static final int baiyin_city_item=0x7f0b015b;
        public static final int baoding_city_item=0x7f0b0036;
        public static final int baoji_city_item=0x7f0b0150;
        public static final int baoshan_city_item=0x7f0b013a;
        public static final int baotou_city_item=0x7f0b0048;
        public static final int bayannaoer_city_item=0x7f0b004e;
        public static final int bayinguolen_city_item=0x7f0b0179;
        public static final int bazhong_city_item=0x7f0b0129;
        public static final int bbtype=0x7f0b0005;
        public static final int beihai_city_item=0x7f0b010c;
        public static final int beijin_city_item=0x7f0b002f;
        public static final int beijin_province_item=0x7f0b000d;
        public static final int bengbu_city_item=0x7f0b0092;
        public static final int benxi_city_item=0x7f0b0057;
        public static final int biji_city_item=0x7f0b0134;
        public static final int boertala_city_item=0x7f0b0178;
        public static final int buyang_city_item=0x7f0b00ce;
        public static final int cangzhou_city_item=0x7f0b0039;
        public static final int changchun_city_item=0x7f0b0061;
        public static final int changde_city_item=0x7f0b00eb;
        public static final int changdu_city_item=0x7f0b0148;
        public static final int changji_city_item=0x7f0b0177;
        public static final int changsha_city_item=0x7f0b00e5;
        public static final int changzhi_city_item=0x7f0b003f;
        public static final int changzhou_city_item=0x7f0b007b;
        public static final int chaohu_city_item=0x7f0b009c;
        public static final int chaozhou_city_item=0x7f0b0105;
        public static final int chengde_city_item=0x7f0b0038;
        public static final int chengdu_city_item=0x7f0b0119;
        public static final int chifeng_city_item=0x7f0b004a;
        public static final int chizhou_city_item=0x7f0b009f;
        public static final int chongqing_city_item=0x7f0b0118;
        public static final int chongqing_province_item=0x7f0b0022;
        public static final int chuangzuo_city_item=0x7f0b0115;
        public static final int chuxiong_city_item=0x7f0b013f;
        public static final int chuzhou_city_item=0x7f0b0099;
        public static final int dali_city_item=0x7f0b0143;
        public static final int dalian_city_item=0x7f0b0054;
        public static final int dandong_city_item=0x7f0b0058;
        public static final int daqing_city_item=0x7f0b006f;
        public static final int datong_city_item=0x7f0b003d;
        public static final int daxinganling_city_item=0x7f0b0076;
        public static final int dazhou_city_item=0x7f0b0127;
        public static final int dehuang_city_item=0x7f0b0144;
        public static final int deyang_city_item=0x7f0b011d;
        public static final int dezhou_city_item=0x7f0b00c2;
        public static final int dingxi_city_item=0x7f0b0162;
        public static final int diqing_city_item=0x7f0b0146;
        public static final int dongguan_city_item=0x7f0b0103;
        public static final int dongying_city_item=0x7f0b00b9;
        public static final int eerduosi_city_item=0x7f0b004c;
        public static final int enshi_city_item=0x7f0b00e3;
        public static final int erzhou_city_item=0x7f0b00dc;
        public static final int fangchenggang_city_item=0x7f0b010d;
        public static final int first_char=0x7f0b0188;
        public static final int foshan_city_item=0x7f0b00f8;
        public static final int fujian_province_item=0x7f0b0019;
        public static final int fuxin_city_item=0x7f0b005b;
        public static final int fuyang_city_item=0x7f0b009a;
        public static final int ganmu_city_item=0x7f0b012c;
        public static final int gannan_city_item=0x7f0b0165;
        public static final int gansu_province_item=0x7f0b0028;
        public static final int ganzhou_city_item=0x7f0b00b0;
        public static final int geshen_city_item=0x7f0b017c;
        public static final int guang_change_name=0x7f0b0001;
        public static final int guangan_city_item=0x7f0b0126;
        public static final int guangdong_province_item=0x7f0b001f;
        public static final int guangxi_province_item=0x7f0b0020;
        public static final int guangxi_wuzhou_city_item=0x7f0b010b;
        public static final int guangyuan_city_item=0x7f0b011f;
        public static final int guangzhou_city_item=0x7f0b00f3;
        public static final int guigang_city_item=0x7f0b010f;
        public static final int guilin_city_item=0x7f0b010a;
        public static final int guiyang_city_item=0x7f0b012e;
        public static final int guizhou_province_item=0x7f0b0024;
        public static final int guluo_city_item=0x7f0b016b;
        public static final int guyuan_city_item=0x7f0b0171;
        public static final int haerbing_city_item=0x7f0b006a;
        public static final int haibai_city_item=0x7f0b0168;
        public static final int haidong_city_item=0x7f0b0167;
        public static final int haikou_city_item=0x7f0b0116;
        public static final int hainan_city_item=0x7f0b016a;
        public static final int hainan_province_item=0x7f0b0021;
        public static final int haixi_city_item=0x7f0b016d;
        public static final int hami_city_item=0x7f0b0176;
        public static final int handan_city_item=0x7f0b0034;
        public static final int hangzhou_city_item=0x7f0b0085;
        public static final int hanzhong_city_item=0x7f0b0154;
        public static final int haozhou_city_item=0x7f0b009e;
        public static final int hebi_city_item=0x7f0b00cb;
        public static final int hechi_city_item=0x7f0b0113;
        public static final int hefei_city_item=0x7f0b0090;
        public static final int hegang_city_item=0x7f0b006d;
        public static final int heibei_province_item=0x7f0b000f;
        public static final int heihe_city_item=0x7f0b0074;
        public static final int heilongjiang_province_item=0x7f0b0014;
        public static final int heilongjiang_yichun_city_item=0x7f0b0070;
        public static final int henan_province_item=0x7f0b001c;
        public static final int hengshui_city_item=0x7f0b003b;
        public static final int hengyang_city_item=0x7f0b00e8;
        public static final int hetian_city_item=0x7f0b017d;
        public static final int heyuan_city_item=0x7f0b0100;
        public static final int heze_city_item=0x7f0b00c5;
        public static final int hezhou_city_item=0x7f0b0112;
        public static final int honghe_city_item=0x7f0b0140;
        public static final int hongkong_city_item=0x7f0b0185;
        public static final int hongkong_province_item=0x7f0b002c;
        public static final int huaian_city_item=0x7f0b007f;
        public static final int huaibei_city_item=0x7f0b0095;
        public static final int huaihua_city_item=0x7f0b00f0;
        public static final int huainan_city_item=0x7f0b0093;
        public static final int huanggang_city_item=0x7f0b00e0;
        public static final int huangnan_city_item=0x7f0b0169;
        public static final int huangshan_city_item=0x7f0b0098;
        public static final int huangshi_city_item=0x7f0b00d8;
        public static final int hubei_jinzhou_city_item=0x7f0b00df;
        public static final int hubei_province_item=0x7f0b001d;
        public static final int huhehaote_city_item=0x7f0b0047;
        public static final int huizhou_city_item=0x7f0b00fd;
        public static final int huludao_city_item=0x7f0b0060;
        public static final int hulunbeier_city_item=0x7f0b004d;
        public static final int hunan_bingzhou_city_item=0x7f0b00ee;
        public static final int hunan_province_item=0x7f0b001e;
        public static final int huzhou_city_item=0x7f0b00a1;
        public static final int jiamusi_city_item=0x7f0b0071;
        public static final int jian_city_item=0x7f0b00b1;
        public static final int jiangmen_city_item=0x7f0b00f9;
        public static final int jiangsu_province_item=0x7f0b0016;
        public static final int jiangsu_taizhou_city_item=0x7f0b0083;
        public static final int jiangxi_province_item=0x7f0b001a;
        public static final int jiangxi_wuzhou_city_item=0x7f0b00b3;
        public static final int jiangxi_yichun_city_item=0x7f0b00b2;
        public static final int jiaozuo_city_item=0x7f0b00cd;
        public static final int jiaxing_city_item=0x7f0b0088;
        public static final int jiayuguan_city_item=0x7f0b0159;
        public static final int jilin_city_item=0x7f0b0062;
        public static final int jilin_province_item=0x7f0b0013;
        public static final int jinan_city_item=0x7f0b00b5;
        public static final int jinchang_city_item=0x7f0b015a;
        public static final int jincheng_city_item=0x7f0b0040;
        public static final int jingdezhen_city_item=0x7f0b00ab;
        public static final int jinhua_city_item=0x7f0b008b;
        public static final int jining_city_item=0x7f0b00bc;
        public static final int jinmen_city_item=0x7f0b00dd;
        public static final int jinzhong_city_item=0x7f0b0042;
        public static final int jiujiang_city_item=0x7f0b00ad;
        public static final int jiuquan_city_item=0x7f0b0160;
        public static final int jixi_city_item=0x7f0b006c;
        public static final int jiyang_city_item=0x7f0b0106;
        public static final int juLi=0x7f0b0009;
        public static final int kaifang_city_item=0x7f0b00c7;
        public static final int kaipingshan_city_item=0x7f0b00c9;
        public static final int kelamayi_city_item=0x7f0b0174;
        public static final int kemuleisu_city_item=0x7f0b017b;
        public static final int kunming_city_item=0x7f0b0137;
        public static final int laibing_city_item=0x7f0b0114;
        public static final int laiwu_city_item=0x7f0b00c0;
        public static final int langfang_city_item=0x7f0b003a;
        public static final int lanzhou_city_item=0x7f0b0158;
        public static final int lasa_city_item=0x7f0b0147;
        public static final int launch_list_entries=0x7f0b018e;
        public static final int leihe_city_item=0x7f0b00d0;
        public static final int leshan_city_item=0x7f0b0122;
        public static final int liangshan_city_item=0x7f0b012d;
        public static final int lianyungang_city_item=0x7f0b007e;
        public static final int liaocheng_city_item=0x7f0b00c3;
        public static final int liaoning_jinzhou_city_item=0x7f0b0059;
        public static final int liaoning_province_item=0x7f0b0012;
        public static final int liaoyang_city_item=0x7f0b005c;
        public static final int liaoyuan_city_item=0x7f0b0064;
        public static final int lijiang_city_item=0x7f0b013c;
        public static final int linfen_city_item=0x7f0b0045;
        public static final int lingcang_city_item=0x7f0b013e;
        public static final int linxi_city_item=0x7f0b00c1;
        public static final int linxia_city_item=0x7f0b0164;
        public static final int linxia_province_item=0x7f0b002a;
        public static final int linzhi_city_item=0x7f0b014d;
        public static final int lishui_city_item=0x7f0b008f;
        public static final int liuzhou_city_item=0x7f0b0109;
        public static final int longnan_city_item=0x7f0b0163;
        public static final int longyan_city_item=0x7f0b00a8;
        public static final int loudi_city_item=0x7f0b00f1;
        public static final int luan_city_item=0x7f0b009d;
        public static final int luoyang_city_item=0x7f0b00c8;
        public static final int lupanshui_city_item=0x7f0b012f;
        public static final int luzhou_city_item=0x7f0b011c;
        public static final int lvliang_city_item=0x7f0b0046;
        public static final int maanshan_city_item=0x7f0b0094;
        public static final int maoming_city_item=0x7f0b00fb;
        public static final int meishan_city_item=0x7f0b0124;
        public static final int meizhou_city_item=0x7f0b00fe;
        public static final int mianyang_city_item=0x7f0b011e;
        public static final int mudanjiang_city_item=0x7f0b0073;
        public static final int nanchang_city_item=0x7f0b00aa;
        public static final int nanchong_city_item=0x7f0b0123;
        public static final int nanjing_city_item=0x7f0b0078;
        public static final int nanjing_suzhou_city_item=0x7f0b007c;
        public static final int nanning_city_item=0x7f0b0108;
        public static final int nanp_city_item=0x7f0b00a7;
        public static final int nantong_city_item=0x7f0b007d;
        public static final int nanyang_city_item=0x7f0b00d2;
        public static final int naqu_city_item=0x7f0b014b;
        public static final int neijiang_city_item=0x7f0b0121;
        public static final int neimenggu_province_item=0x7f0b0011;
        public static final int new_topic_list=0x7f0b0007;
        public static final int ningbo_city_item=0x7f0b0086;
        public static final int ningde_city_item=0x7f0b00a9;
        public static final int nujiang_city_item=0x7f0b0145;
        public static final int paiXu=0x7f0b000b;
        public static final int panjin_city_item=0x7f0b005d;
        public static final int panzhihua_city_item=0x7f0b011b;
        public static final int pingDao=0x7f0b000a;
        public static final int pingliang_city_item=0x7f0b015f;
        public static final int pingxiang_city_item=0x7f0b00ac;
        public static final int prefEntries_recordType=0x7f0b018c;
        public static final int prefValues_recordType=0x7f0b018d;
        public static final int province_item=0x7f0b000c;
        public static final int putian_city_item=0x7f0b00a3;
        public static final int qingdao_city_item=0x7f0b00b6;
        public static final int qingdongnan_city_item=0x7f0b0135;
        public static final int qinghai_province_item=0x7f0b0029;
        public static final int qinghuangdao_city_item=0x7f0b0033;
        public static final int qingnan_city_item=0x7f0b0136;
        public static final int qingxinan_city_item=0x7f0b0133;
        public static final int qingyang_city_item=0x7f0b0161;
        public static final int qingyuan_city_item=0x7f0b0102;
        public static final int qinzhou_city_item=0x7f0b010e;
        public static final int qiqihaer_city_item=0x7f0b006b;
        public static final int qitaihe_city_item=0x7f0b0072;
        public static final int quan_chen=0x7f0b018a;
        public static final int quanzhou_city_item=0x7f0b00a5;
        public static final int qujing_city_item=0x7f0b0138;
        public static final int quzhou_city_item=0x7f0b008c;
        public static final int rgeze_city_item=0x7f0b014a;
        public static final int rizhao_city_item=0x7f0b00bf;
        public static final int sanmenxia_city_item=0x7f0b00d1;
        public static final int sanming_city_item=0x7f0b00a4;
        public static final int sanya_city_item=0x7f0b0117;
        public static final int setting_dialog=0x7f0b0000;
        public static final int shandong_bingzhou_city_item=0x7f0b00c4;
        public static final int shandong_province_item=0x7f0b001b;
        public static final int shanghai_city_item=0x7f0b0077;
        public static final int shanghai_province_item=0x7f0b0015;
        public static final int shangluo_city_item=0x7f0b0157;
        public static final int shangqiu_city_item=0x7f0b00d3;
        public static final int shangrao_city_item=0x7f0b00b4;
        public static final int shannan_city_item=0x7f0b0149;
        public static final int shantou_city_item=0x7f0b00f7;
        public static final int shanwei_city_item=0x7f0b00ff;
        public static final int shanxi1_province_item=0x7f0b0010;
        public static final int shanxi2_province_item=0x7f0b0027;
        public static final int shaoguan_city_item=0x7f0b00f4;
        public static final int shaoxing_city_item=0x7f0b008a;
        public static final int shaoyang_city_item=0x7f0b00e9;
        public static final int share_to_weibo=0x7f0b0002;
        public static final int share_to_weibo_1=0x7f0b0003;
        public static final int shenglongjia_city_item=0x7f0b00e4;
        public static final int shenyang_city_item=0x7f0b0053;
        public static final int shenzhen_city_item=0x7f0b00f5;
        public static final int shihezi_city_item=0x7f0b0181;
        public static final int shijiazhuang_city_item=0x7f0b0031;
        public static final int shiyan_city_item=0x7f0b00d9;
        public static final int shizuishan_city_item=0x7f0b016f;
        public static final int shuangyashan_city_item=0x7f0b006e;
        public static final int shuozhou_city_item=0x7f0b0041;
        public static final int sichuan_province_item=0x7f0b0023;
        public static final int simao_city_item=0x7f0b013d;
        public static final int siping_city_item=0x7f0b0063;
        public static final int sms_context_menu=0x7f0b0004;
        public static final int songyuan_city_item=0x7f0b0067;
        public static final int sort_name_list=0x7f0b0006;
        public static final int sort_topic_list=0x7f0b0008;
        public static final int suihua_city_item=0x7f0b0075;
        public static final int suining_city_item=0x7f0b0120;
        public static final int suizhou_city_item=0x7f0b00e2;
        public static final int suqian_city_item=0x7f0b0084;
        public static final int tacheng_city_item=0x7f0b017f;
        public static final int taian_city_item=0x7f0b00bd;
        public static final int taiwan_city_item=0x7f0b0187;
        public static final int taiwan_province_item=0x7f0b002e;
        public static final int taiyuan_city_item=0x7f0b003c;
        public static final int tangshan_city_item=0x7f0b0032;
        public static final int tianjin_city_item=0x7f0b0030;
        public static final int tianjin_province_item=0x7f0b000e;
        public static final int tianshui_city_item=0x7f0b015c;
        public static final int tieling_city_item=0x7f0b005e;
        public static final int tongchuan_city_item=0x7f0b014f;
        public static final int tonghua_city_item=0x7f0b0065;
        public static final int tongliao_city_item=0x7f0b004b;
        public static final int tongling_city_item=0x7f0b0096;
        public static final int tongren_city_item=0x7f0b0132;
        public static final int tulyfan_city_item=0x7f0b0175;
        public static final int tumushihe_city_item=0x7f0b0183;
        public static final int weifang_city_item=0x7f0b00bb;
        public static final int weihai_city_item=0x7f0b00be;
        public static final int weinan_city_item=0x7f0b0152;
        public static final int wenshan_city_item=0x7f0b0141;
        public static final int wenzhou_city_item=0x7f0b0087;
        public static final int wuhai_city_item=0x7f0b0049;
        public static final int wuhan_city_item=0x7f0b00d7;
        public static final int wuhu_city_item=0x7f0b0091;
        public static final int wujiaqu_city_item=0x7f0b0184;
        public static final int wulanchabu_city_item=0x7f0b004f;
        public static final int wulumuqi_city_item=0x7f0b0173;
        public static final int wushun_city_item=0x7f0b0056;
        public static final int wuwei_city_item=0x7f0b015d;
        public static final int wuxi_city_item=0x7f0b0079;
        public static final int wuzhong_city_item=0x7f0b0170;
        public static final int xiamen_city_item=0x7f0b00a2;
        public static final int xian_city_item=0x7f0b014e;
        public static final int xian_id=0x7f0b0189;
        public static final int xian_name=0x7f0b018b;
        public static final int xiangpan_city_item=0x7f0b00db;
        public static final int xiangtan_city_item=0x7f0b00e7;
        public static final int xiangxi_city_item=0x7f0b00f2;
        public static final int xianning_city_item=0x7f0b00e1;
        public static final int xianyang_city_item=0x7f0b0151;
        public static final int xiaogan_city_item=0x7f0b00de;
        public static final int xilinguolemeng_city_item=0x7f0b0051;
        public static final int xinganmeng_city_item=0x7f0b0050;
        public static final int xingtai_city_item=0x7f0b0035;
        public static final int xining_city_item=0x7f0b0166;
        public static final int xinjiang_province_item=0x7f0b002b;
        public static final int xinxiang_city_item=0x7f0b00cc;
        public static final int xinyang_city_item=0x7f0b00d4;
        public static final int xinyu_city_item=0x7f0b00ae;
        public static final int xinzhou_city_item=0x7f0b0044;
        public static final int xishuangbanna_city_item=0x7f0b0142;
        public static final int xizang_province_item=0x7f0b0026;
        public static final int xuancheng_city_item=0x7f0b00a0;
        public static final int xuchang_city_item=0x7f0b00cf;
        public static final int xuzhou_city_item=0x7f0b007a;
        public static final int yaan_city_item=0x7f0b0128;
        public static final int yanan_city_item=0x7f0b0153;
        public static final int yanbian_city_item=0x7f0b0069;
        public static final int yancheng_city_item=0x7f0b0080;
        public static final int yangjiang_city_item=0x7f0b0101;
        public static final int yangquan_city_item=0x7f0b003e;
        public static final int yangzhou_city_item=0x7f0b0081;
        public static final int yantai_city_item=0x7f0b00ba;
        public static final int yibing_city_item=0x7f0b0125;
        public static final int yichang_city_item=0x7f0b00da;
        public static final int yili_city_item=0x7f0b017e;
        public static final int yinchuan_city_item=0x7f0b016e;
        public static final int yingkou_city_item=0x7f0b005a;
        public static final int yingtan_city_item=0x7f0b00af;
        public static final int yiyang_city_item=0x7f0b00ed;
        public static final int yongzhou_city_item=0x7f0b00ef;
        public static final int yuelin_city_item=0x7f0b0110;
        public static final int yuexi_city_item=0x7f0b0139;
        public static final int yueyang_city_item=0x7f0b00ea;
        public static final int yulin_city_item=0x7f0b0155;
        public static final int yuncheng_city_item=0x7f0b0043;
        public static final int yunfu_city_item=0x7f0b0107;
        public static final int yunnan_province_item=0x7f0b0025;
        public static final int yushu_city_item=0x7f0b016c;
        public static final int zaobo_city_item=0x7f0b00b7;
        public static final int zaozhuang_city_item=0x7f0b00b8;
        public static final int zejiang_huzhou_city_item=0x7f0b0089;
        public static final int zejiang_taizhou_city_item=0x7f0b008e;
        public static final int zhangjiajie_city_item=0x7f0b00ec;
        public static final int zhangjiakou_city_item=0x7f0b0037;
        public static final int zhangjiang_city_item=0x7f0b00fa;
        public static final int zhangyue_city_item=0x7f0b015e;
        public static final int zhangzhou_city_item=0x7f0b00a6;
        public static final int zhaoqing_city_item=0x7f0b00fc;
        public static final int zhaotong_city_item=0x7f0b013b;
        public static final int zhaoyang_city_item=0x7f0b005f;
        public static final int zhejiang_province_item=0x7f0b0017;
        public static final int zhenjiang_city_item=0x7f0b0082;
        public static final int zhenshou_city_item=0x7f0b00c6;
        public static final int zhongshan_city_item=0x7f0b0104;
        public static final int zhongwei_city_item=0x7f0b0172;
        public static final int zhoukou_city_item=0x7f0b00d5;
        public static final int zhoushan_city_item=0x7f0b008d;
        public static final int zhuhai_city_item=0x7f0b00f6;
        public static final int zhumadian_city_item=0x7f0b00d6;
        public static final int zhunyi_city_item=0x7f0b0130;
        public static final int zhuzhou_city_item=0x7f0b00e6;
        public static final int zigong_city_item=0x7f0b011a;
        public static final int ziyang_city_item=0x7f0b012a;
    }

    public static final class attr
    {
        public static final int PagerIndicatorStyle=0x7f0100bd;

        public static final int ShaderImageViewRadius=0x7f010158;

        public static final int ShaderImageViewShape=0x7f01015a;

        public static final int SliderStyle=0x7f0100bc;

        public static final int SwipeBackLayoutStyle=0x7f0100d2;

        public static final int absListViewStyle=0x7f01002b;

        public static final int accessibilityFocusable=0x7f010073;

        public static final int actionDistance=0x7f01011c;

        public static final int addStatesFromChildren=0x7f01007b;

        public static final int alpha=0x7f010063;

        public static final int alwaysDrawnWithCache=0x7f01007a;

        public static final int animateLayoutChanges=0x7f010074;

        public static final int animationCache=0x7f010078;

        public static final int arrowPosition=0x7f01014f;

        public static final int aspect=0x7f01001e;

        public static final int aspectRatioX=0x7f010148;

        public static final int aspectRatioY=0x7f010149;

        public static final int autoScrollFaster=0x7f010104;

        public static final int auto_cycle=0x7f0100a4;

        public static final int behindOffset=0x7f010010;

        public static final int behindScrollScale=0x7f010012;

        public static final int behindWidth=0x7f010011;

        public static final int blurRadius=0x7f010172;

        public static final int borderAlpha=0x7f010156;

        public static final int borderColor=0x7f010154;

        public static final int borderType=0x7f010150;

        public static final int borderWidth=0x7f010155;

        public static final int border_inside_color=0x7f010009;

        public static final int border_outside_color=0x7f01000a;

        public static final int border_thickness=0x7f010008;

        public static final int cacheColorHint=0x7f010084;

        public static final int calendarHeight=0x7f01013d;

        public static final int childSize=0x7f010163;

        public static final int choiceMode=0x7f010087;

        public static final int circular_parallax=0x7f0100ef;

        public static final int click_remove_id=0x7f01012d;

        public static final int clickable=0x7f010055;

        public static final int clipChildren=0x7f010075;

        public static final int clipToPadding=0x7f010076;

        public static final int closeDescription=0x7f010176;

        public static final int collapsed_height=0x7f01011d;

        public static final int colorCurrentDay=0x7f010131;

        public static final int colorDayName=0x7f010137;

        public static final int colorMonthName=0x7f010136;

        public static final int colorNormalDay=0x7f010135;

        public static final int colorPreviousDay=0x7f010134;

        public static final int colorSelectedDayBackground=0x7f010132;

        public static final int colorSelectedDayText=0x7f010133;

        public static final int colors=0x7f010130;

        public static final int column_count=0x7f010000;

        public static final int column_count_landscape=0x7f010002;

        public static final int column_count_portrait=0x7f010001;

        public static final int contentDescription=0x7f010060;

        public static final int cprlColors=0x7f010178;

        public static final int cprlType=0x7f010177;

        public static final int cropImageStyle=0x7f010142;

        public static final int currentDaySelected=0x7f010140;

        public static final int dayBackground=0x7f0100d9;

        public static final int dayTextColor=0x7f0100da;

        public static final int descendantFocusability=0x7f01007c;

        public static final int discrollve_alpha=0x7f0100e4;

        public static final int discrollve_fromBgColor=0x7f0100e8;

        public static final int discrollve_scaleX=0x7f0100e5;

        public static final int discrollve_scaleY=0x7f0100e6;

        public static final int discrollve_threshold=0x7f0100e7;

        public static final int discrollve_toBgColor=0x7f0100e9;

        public static final int discrollve_translation=0x7f0100ea;

        public static final int dividerColor=0x7f0100d8;

        public static final int dividerHeight=0x7f010089;

        public static final int dividerWidth=0x7f010020;

        public static final int downScaleFactor=0x7f010173;

        public static final int drag_edge=0x7f0100a1;

        public static final int drag_enabled=0x7f010127;

        public static final int drag_handle_id=0x7f01012b;

        public static final int drag_scroll_start=0x7f01011e;

        public static final int drag_start_mode=0x7f01012a;

        public static final int drawRoundRect=0x7f010141;

        public static final int drawSelectorOnTop=0x7f01007f;

        public static final int drawerUpImageId=0x7f010174;

        public static final int drawingCacheQuality=0x7f010059;

        public static final int drop_animation_duration=0x7f010126;

        public static final int duplicateParentState=0x7f01005b;

        public static final int edge_flag=0x7f0100ce;

        public static final int edge_size=0x7f0100cd;

        public static final int enablePreviousDay=0x7f01013e;

        public static final int fadeDegree=0x7f010018;

        public static final int fadeEnabled=0x7f010017;

        public static final int fadeScrollbars=0x7f010043;

        public static final int fadingEdge=0x7f01004d;

        public static final int fadingEdgeLength=0x7f01004f;

        public static final int fastScrollAlwaysVisible=0x7f010088;

        public static final int fastScrollEnabled=0x7f010085;

        public static final int filterTouchesWhenObscured=0x7f010058;

        public static final int fitsSystemWindows=0x7f01003f;

        public static final int fixAspectRatio=0x7f010147;

        public static final int fling_handle_id=0x7f01012c;

        public static final int float_alpha=0x7f010123;

        public static final int float_background_color=0x7f010120;

        public static final int focusable=0x7f01003c;

        public static final int focusableInTouchMode=0x7f01003d;

        public static final int foldNumber=0x7f0100d7;

        public static final int fontPath=0x7f0100d6;

        public static final int footerDividersEnabled=0x7f01008b;

        public static final int foreground=0x7f010157;

        public static final int forwardTiltOffset=0x7f01014d;

        public static final int fromDegrees=0x7f010161;

        public static final int gap=0x7f0100ff;

        public static final int gapColor=0x7f010100;

        public static final int grid_paddingBottom=0x7f010007;

        public static final int grid_paddingLeft=0x7f010004;

        public static final int grid_paddingRight=0x7f010005;

        public static final int grid_paddingTop=0x7f010006;

        public static final int guidelines=0x7f010146;

        public static final int hapticFeedbackEnabled=0x7f01005f;

        public static final int header=0x7f0100f0;

        public static final int headerDividersEnabled=0x7f01008a;

        public static final int headerHeight=0x7f0100f1;

        public static final int headerMonthHeight=0x7f01013b;

        public static final int headerTextColor=0x7f0100dc;

        public static final int headerVisibleHeight=0x7f0100f2;

        public static final int highlightColor=0x7f010143;

        public static final int id=0x7f010031;

        public static final int imageResource=0x7f01014a;

        public static final int importantForAccessibility=0x7f010072;

        public static final int indicator_visibility=0x7f0100a3;

        public static final int inner_parallax_factor=0x7f0100ed;

        public static final int intensity=0x7f01014b;

        public static final int isHeadParallax=0x7f010169;

        public static final int isScrollContainer=0x7f010042;

        public static final int itemMargin=0x7f0100d5;

        public static final int item_margin=0x7f010003;

        public static final int keepScreenOn=0x7f01005a;

        public static final int layerType=0x7f01006e;

        public static final int layoutAnimation=0x7f010077;

        public static final int layoutDirection=0x7f01006f;

        public static final int leftHolderWidth=0x7f010164;

        public static final int lineSpacingExtra=0x7f01001d;

        public static final int listHeadView=0x7f010168;

        public static final int listSelector=0x7f01007e;

        public static final int listViewStyle=0x7f01002c;

        public static final int listsDivider=0x7f010102;

        public static final int listsDividerHeight=0x7f010103;

        public static final int longClickable=0x7f010056;

        public static final int maxRotation=0x7f01011a;

        public static final int maxWidth=0x7f01015e;

        public static final int max_drag_scroll_speed=0x7f01011f;

        public static final int minHeight=0x7f01005c;

        public static final int minWidth=0x7f01005d;

        public static final int mode=0x7f01000d;

        public static final int nextFocusDown=0x7f010053;

        public static final int nextFocusForward=0x7f010054;

        public static final int nextFocusLeft=0x7f010050;

        public static final int nextFocusRight=0x7f010051;

        public static final int nextFocusUp=0x7f010052;

        public static final int numColumns=0x7f0100d4;

        public static final int onClick=0x7f010061;

        public static final int openDescription=0x7f010175;

        public static final int overScrollFooter=0x7f01008d;

        public static final int overScrollHeader=0x7f01008c;

        public static final int overScrollMode=0x7f010062;

        public static final int padding=0x7f010035;

        public static final int paddingBottom=0x7f010039;

        public static final int paddingEnd=0x7f01003b;

        public static final int paddingLeft=0x7f010036;

        public static final int paddingRight=0x7f010038;

        public static final int paddingStart=0x7f01003a;

        public static final int paddingTop=0x7f010037;

        public static final int padding_bottom=0x7f0100b3;

        public static final int padding_left=0x7f0100b0;

        public static final int padding_right=0x7f0100b1;

        public static final int padding_top=0x7f0100b2;

        public static final int pager_animation=0x7f0100a5;

        public static final int pager_animation_span=0x7f0100a6;

        public static final int panningDurationInMs=0x7f0100eb;

        public static final int parallax_factor=0x7f0100ec;

        public static final int parallax_views_num=0x7f0100ee;

        public static final int penColor=0x7f01015f;

        public static final int persistentDrawingCache=0x7f010079;

        public static final int plaColumnNumber=0x7f01002d;

        public static final int plaColumnPaddingLeft=0x7f01002f;

        public static final int plaColumnPaddingRight=0x7f010030;

        public static final int plaLandscapeColumnNumber=0x7f01002e;

        public static final int ptrAdapterViewBackground=0x7f01009e;

        public static final int ptrAnimationStyle=0x7f01009a;

        public static final int ptrDrawable=0x7f010094;

        public static final int ptrDrawableBottom=0x7f0100a0;

        public static final int ptrDrawableEnd=0x7f010096;

        public static final int ptrDrawableStart=0x7f010095;

        public static final int ptrDrawableTop=0x7f01009f;

        public static final int ptrHeaderBackground=0x7f01008f;

        public static final int ptrHeaderSubTextColor=0x7f010091;

        public static final int ptrHeaderTextAppearance=0x7f010098;

        public static final int ptrHeaderTextColor=0x7f010090;

        public static final int ptrListViewExtrasEnabled=0x7f01009c;

        public static final int ptrMode=0x7f010092;

        public static final int ptrOverScroll=0x7f010097;

        public static final int ptrRefreshableViewBackground=0x7f01008e;

        public static final int ptrRotateDrawableWhilePulling=0x7f01009d;

        public static final int ptrScrollingWhileRefreshingEnabled=0x7f01009b;

        public static final int ptrShowIndicator=0x7f010093;

        public static final int ptrSubHeaderTextAppearance=0x7f010099;

        public static final int reflectionColor=0x7f0100d3;

        public static final int remove_animation_duration=0x7f010125;

        public static final int remove_enabled=0x7f010129;

        public static final int remove_mode=0x7f010121;

        public static final int requiresFadingEdge=0x7f01004e;

        public static final int riv_border_color=0x7f010023;

        public static final int riv_border_width=0x7f010022;

        public static final int riv_corner_radius=0x7f010021;

        public static final int riv_mutate_background=0x7f010024;

        public static final int riv_oval=0x7f010025;

        public static final int riv_tile_mode=0x7f010026;

        public static final int riv_tile_mode_x=0x7f010027;

        public static final int riv_tile_mode_y=0x7f010028;

        public static final int rotation=0x7f010068;

        public static final int rotationX=0x7f010069;

        public static final int rotationY=0x7f01006a;

        public static final int roundHeight=0x7f01002a;

        public static final int roundWidth=0x7f010029;

        public static final int saveEnabled=0x7f010057;

        public static final int scaleDownGravity=0x7f01011b;

        public static final int scaleX=0x7f01006b;

        public static final int scaleY=0x7f01006c;

        public static final int scaledIntensity=0x7f01014e;

        public static final int scrollContentView=0x7f010166;

        public static final int scrollFaster=0x7f010105;

        public static final int scrollHeadView=0x7f010165;

        public static final int scrollX=0x7f010033;

        public static final int scrollY=0x7f010034;

        public static final int scrollZoomView=0x7f010167;

        public static final int scrollbarAlwaysDrawHorizontalTrack=0x7f01004b;

        public static final int scrollbarAlwaysDrawVerticalTrack=0x7f01004c;

        public static final int scrollbarDefaultDelayBeforeFade=0x7f010045;

        public static final int scrollbarFadeDuration=0x7f010044;

        public static final int scrollbarSize=0x7f010046;

        public static final int scrollbarStyle=0x7f010041;

        public static final int scrollbarThumbHorizontal=0x7f010047;

        public static final int scrollbarThumbVertical=0x7f010048;

        public static final int scrollbarTrackHorizontal=0x7f010049;

        public static final int scrollbarTrackVertical=0x7f01004a;

        public static final int scrollbars=0x7f010040;

        public static final int scrollingCache=0x7f010081;

        public static final int selectedDayRadius=0x7f01013c;

        public static final int selected_color=0x7f0100a8;

        public static final int selected_drawable=0x7f0100aa;

        public static final int selected_height=0x7f0100ad;

        public static final int selected_padding_bottom=0x7f0100b7;

        public static final int selected_padding_left=0x7f0100b4;

        public static final int selected_padding_right=0x7f0100b5;

        public static final int selected_padding_top=0x7f0100b6;

        public static final int selected_width=0x7f0100ac;

        public static final int selectorColor=0x7f0100fe;

        public static final int selectorDrawable=0x7f01001a;

        public static final int selectorEnabled=0x7f010019;

        public static final int shadowDrawable=0x7f010015;

        public static final int shadowWidth=0x7f010016;

        public static final int shadow_bottom=0x7f0100d1;

        public static final int shadow_left=0x7f0100cf;

        public static final int shadow_right=0x7f0100d0;

        public static final int shape=0x7f0100a7;

        public static final int shape_custom=0x7f01015c;

        public static final int showHandles=0x7f010145;

        public static final int showThirds=0x7f010144;

        public static final int show_mode=0x7f0100a2;

        public static final int showcaseViewStyle=0x7f0100fd;

        public static final int slide_shuffle_speed=0x7f010124;

        public static final int smoothScrollbar=0x7f010086;

        public static final int sort_enabled=0x7f010128;

        public static final int soundEffectsEnabled=0x7f01005e;

        public static final int spbStyle=0x7f0100be;

        public static final int spb_background=0x7f0100cb;

        public static final int spb_color=0x7f0100bf;

        public static final int spb_colors=0x7f0100c9;

        public static final int spb_generate_background_with_colors=0x7f0100cc;

        public static final int spb_interpolator=0x7f0100c6;

        public static final int spb_mirror_mode=0x7f0100c8;

        public static final int spb_progressiveStart_activated=0x7f0100ca;

        public static final int spb_progressiveStart_speed=0x7f0100c4;

        public static final int spb_progressiveStop_speed=0x7f0100c5;

        public static final int spb_reversed=0x7f0100c7;

        public static final int spb_sections_count=0x7f0100c2;

        public static final int spb_speed=0x7f0100c3;

        public static final int spb_stroke_separator_length=0x7f0100c1;

        public static final int spb_stroke_width=0x7f0100c0;

        public static final int speed=0x7f010101;

        public static final int splitMotionEvents=0x7f01007d;

        public static final int square=0x7f010153;

        public static final int stackFromBottom=0x7f010080;

        public static final int startCurrentMonth=0x7f01013f;

        public static final int state_current_month=0x7f0100de;

        public static final int state_highlighted=0x7f0100e3;

        public static final int state_range_first=0x7f0100e0;

        public static final int state_range_last=0x7f0100e2;

        public static final int state_range_middle=0x7f0100e1;

        public static final int state_selectable=0x7f0100dd;

        public static final int state_today=0x7f0100df;

        public static final int strokeCap=0x7f010151;

        public static final int strokeJoin=0x7f010152;

        public static final int strokeMiter=0x7f01015b;

        public static final int supergv__columns=0x7f010114;

        public static final int supergv__horizontalSpacing=0x7f010116;

        public static final int supergv__verticalSpacing=0x7f010115;

        public static final int superlv__empty=0x7f010107;

        public static final int superlv__listClipToPadding=0x7f01010c;

        public static final int superlv__listDivider=0x7f01010a;

        public static final int superlv__listDividerHeight=0x7f01010b;

        public static final int superlv__listPadding=0x7f01010d;

        public static final int superlv__listPaddingBottom=0x7f01010f;

        public static final int superlv__listPaddingLeft=0x7f010110;

        public static final int superlv__listPaddingRight=0x7f010111;

        public static final int superlv__listPaddingTop=0x7f01010e;

        public static final int superlv__listSelector=0x7f010106;

        public static final int superlv__moreProgress=0x7f010108;

        public static final int superlv__progress=0x7f010109;

        public static final int superlv__scrollbarStyle=0x7f010112;

        public static final int superlv_mainLayoutID=0x7f010113;

        public static final int sv_backgroundColor=0x7f0100f3;

        public static final int sv_buttonBackgroundColor=0x7f0100f6;

        public static final int sv_buttonForegroundColor=0x7f0100f7;

        public static final int sv_buttonText=0x7f0100f8;

        public static final int sv_detailTextAppearance=0x7f0100f9;

        public static final int sv_detailTextColor=0x7f0100f4;

        public static final int sv_showcaseColor=0x7f0100fb;

        public static final int sv_tintButtonColor=0x7f0100fc;

        public static final int sv_titleTextAppearance=0x7f0100fa;

        public static final int sv_titleTextColor=0x7f0100f5;

        public static final int svg_raw_resource=0x7f01015d;

        public static final int tag=0x7f010032;

        public static final int textAlignment=0x7f010071;

        public static final int textColor=0x7f01001c;

        public static final int textDirection=0x7f010070;

        public static final int textFilterEnabled=0x7f010082;

        public static final int textSize=0x7f01001b;

        public static final int textSizeDay=0x7f010138;

        public static final int textSizeDayName=0x7f01013a;

        public static final int textSizeMonth=0x7f010139;

        public static final int textwidth=0x7f01000b;

        public static final int tiltSensitivity=0x7f01014c;

        public static final int title=0x7f01001f;

        public static final int titleTextColor=0x7f0100db;

        public static final int toDegrees=0x7f010162;

        public static final int touchModeAbove=0x7f010013;

        public static final int touchModeBehind=0x7f010014;

        public static final int track_drag_sort=0x7f010122;

        public static final int transcriptMode=0x7f010083;

        public static final int transformPivotX=0x7f010066;

        public static final int transformPivotY=0x7f010067;

        public static final int translationX=0x7f010064;

        public static final int translationY=0x7f010065;

        public static final int triangleHeight=0x7f010159;

        public static final int twowayview_colSpan=0x7f010170;

        public static final int twowayview_horizontalDivider=0x7f01016e;

        public static final int twowayview_layoutManager=0x7f01016a;

        public static final int twowayview_numColumns=0x7f01016b;

        public static final int twowayview_numRows=0x7f01016c;

        public static final int twowayview_rowSpan=0x7f010171;

        public static final int twowayview_span=0x7f01016f;

        public static final int twowayview_verticalDivider=0x7f01016d;

        public static final int type=0x7f01012f;

        public static final int typeface=0x7f01000c;

        public static final int unselectedAlpha=0x7f010117;

        public static final int unselectedSaturation=0x7f010118;

        public static final int unselectedScale=0x7f010119;

        public static final int unselected_color=0x7f0100a9;

        public static final int unselected_drawable=0x7f0100ab;

        public static final int unselected_height=0x7f0100af;

        public static final int unselected_padding_bottom=0x7f0100bb;

        public static final int unselected_padding_left=0x7f0100b8;

        public static final int unselected_padding_right=0x7f0100b9;

        public static final int unselected_padding_top=0x7f0100ba;

        public static final int unselected_width=0x7f0100ae;

        public static final int use_default_controller=0x7f01012e;

        public static final int velocityFilterWeight=0x7f010160;

        public static final int verticalScrollbarPosition=0x7f01006d;

        public static final int viewAbove=0x7f01000e;

        public static final int viewBehind=0x7f01000f;

        public static final int visibility=0x7f01003e;
    }

    public static final class color {
        public static final int generic_wheel_view_line = 0x7f06008d;
        public static final int lmall_accent_1 = 0x7f060035;
        public static final int lmall_all_track_color = 0x7f060039;
        public static final int lmall_apply_refund_goods_text_color = 0x7f060088;
        public static final int lmall_apply_return_text_color_1 = 0x7f06008a;
        public static final int lmall_apply_return_text_color_2 = 0x7f06008b;
        public static final int lmall_apply_return_text_color_3 = 0x7f06008c;
        public static final int lmall_back_ground_color = 0x7f060004;
        public static final int lmall_background_1 = 0x7f060037;
        public static final int lmall_bg_color = 0x7f06003d;
        public static final int lmall_black = 0x7f060042;
        public static final int lmall_block_column_1 = 0x7f06003a;
        public static final int lmall_block_column_2 = 0x7f06003b;
        public static final int lmall_block_column_3 = 0x7f06003c;
        public static final int lmall_blue = 0x7f060049;
        public static final int lmall_body_text_1 = 0x7f060030;
        public static final int lmall_body_text_1_inverse = 0x7f060033;
        public static final int lmall_body_text_2 = 0x7f060031;
        public static final int lmall_body_text_2_inverse = 0x7f060034;
        public static final int lmall_body_text_disabled = 0x7f060032;
        public static final int lmall_bottom_color = 0x7f06004b;
        public static final int lmall_chengse = 0x7f060025;
        public static final int lmall_color_hei_8 = 0x7f06001a;
        public static final int lmall_dark_black = 0x7f060012;
        public static final int lmall_dark_item_color = 0x7f060018;
        public static final int lmall_dark_slight = 0x7f060017;
        public static final int lmall_day_night = 0x7f06000d;
        public static final int lmall_depthBlack = 0x7f060026;
        public static final int lmall_devide_line = 0x7f060011;
        public static final int lmall_dialog_title_blue = 0x7f06002e;
        public static final int lmall_divider_color = 0x7f060087;
        public static final int lmall_feed_item_track = 0x7f06002b;
        public static final int lmall_fense = 0x7f060020;
        public static final int lmall_font_color1 = 0x7f06004c;
        public static final int lmall_font_color2 = 0x7f06004d;
        public static final int lmall_font_color3 = 0x7f06004e;
        public static final int lmall_font_color4 = 0x7f06004f;
        public static final int lmall_font_color5 = 0x7f060051;
        public static final int lmall_font_color6 = 0x7f060052;
        public static final int lmall_font_color7 = 0x7f060053;
        public static final int lmall_generic_advs_nav_bg = 0x7f060009;
        public static final int lmall_generic_bg_color = 0x7f060016;
        public static final int lmall_generic_listview_divider = 0x7f06000c;
        public static final int lmall_generic_tab_switcher_iv_bg = 0x7f060010;
        public static final int lmall_generic_text_color = 0x7f06000f;
        public static final int lmall_generic_text_dark = 0x7f060008;
        public static final int lmall_generic_text_light = 0x7f060006;
        public static final int lmall_generic_text_medium = 0x7f060007;
        public static final int lmall_gold_task_num_color = 0x7f060058;
        public static final int lmall_goodsdetail_attr_no_choice_text_color = 0x7f060067;
        public static final int lmall_goodsdetail_buy_bg_color = 0x7f060079;
        public static final int lmall_goodsdetail_gap_bg = 0x7f060078;
        public static final int lmall_goodsdetail_line_bg_color = 0x7f060077;
        public static final int lmall_goodsdetail_now_buy_bg_color = 0x7f060076;
        public static final int lmall_goodsdetail_sold_bg_color = 0x7f060075;
        public static final int lmall_gray_color = 0x7f060083;
        public static final int lmall_gray_line_color = 0x7f060061;
        public static final int lmall_green = 0x7f060047;
        public static final int lmall_green_color = 0x7f060082;
        public static final int lmall_home_business_count_text_color = 0x7f060014;
        public static final int lmall_home_business_name_text_color = 0x7f060015;
        public static final int lmall_hyperlink = 0x7f060036;
        public static final int lmall_item_click_bg = 0x7f060003;
        public static final int lmall_lanse = 0x7f060022;
        public static final int lmall_light_gray = 0x7f06000b;
        public static final int lmall_light_text = 0x7f060013;
        public static final int lmall_line_color = 0x7f060057;
        public static final int lmall_list_background_color = 0x7f06002f;
        public static final int lmall_listview_driver_color = 0x7f060062;
        public static final int lmall_littleBlack = 0x7f060029;
        public static final int lmall_lmbang_member_name = 0x7f060045;
        public static final int lmall_load_color = 0x7f060043;
        public static final int lmall_luse = 0x7f060023;
        public static final int lmall_main_menu_tab_textcolor = 0x7f060002;
        public static final int lmall_mallTextBlack = 0x7f06005a;
        public static final int lmall_mallTextDiscountBlack = 0x7f06005c;
        public static final int lmall_mallTextLittleBlack = 0x7f06005b;
        public static final int lmall_mallTitleBlack = 0x7f060059;
        public static final int lmall_mall_category_parent_item_choice_color = 0x7f060063;
        public static final int lmall_mall_category_parent_item_unchoice_color = 0x7f060064;
        public static final int lmall_mall_category_third_kind_item_normal = 0x7f060066;
        public static final int lmall_mall_category_third_kind_item_pressed = 0x7f060065;
        public static final int lmall_mall_member_name = 0x7f060046;
        public static final int lmall_mall_tryout_center_index_tab_normal_color = 0x7f060071;
        public static final int lmall_message_board_location_color = 0x7f060056;
        public static final int lmall_message_board_title_color = 0x7f060055;
        public static final int lmall_micro_diary_color = 0x7f060041;
        public static final int lmall_midBlack = 0x7f060027;
        public static final int lmall_mine_head_title = 0x7f060089;
        public static final int lmall_mode_bg_color = 0x7f06000e;
        public static final int lmall_msg_bg_color = 0x7f06001b;
        public static final int lmall_msg_sel_bg_color = 0x7f06001c;
        public static final int lmall_msg_sel_title_color = 0x7f06001d;
        public static final int lmall_msg_title_color = 0x7f06001e;
        public static final int lmall_orange = 0x7f060048;
        public static final int lmall_pink = 0x7f060044;
        public static final int lmall_pinkcolor = 0x7f060005;
        public static final int lmall_price_color = 0x7f06003f;
        public static final int lmall_prompt_color = 0x7f060050;
        public static final int lmall_read = 0x7f06002a;
        public static final int lmall_red = 0x7f060040;
        public static final int lmall_shoppingcar_promote_bg_color = 0x7f060074;
        public static final int lmall_special = 0x7f060084;
        public static final int lmall_specialselling_ad_item_color = 0x7f060073;
        public static final int lmall_specialselling_fourentrance_line_color = 0x7f060072;
        public static final int lmall_specialselling_market_price_text_color = 0x7f060085;
        public static final int lmall_specialselling_tags_text_color = 0x7f060086;
        public static final int lmall_status = 0x7f060021;
        public static final int lmall_tab_bg = 0x7f06005d;
        public static final int lmall_tab_bg_p = 0x7f06005e;
        public static final int lmall_tab_bottom_default = 0x7f060028;
        public static final int lmall_tab_text_color = 0x7f06005f;
        public static final int lmall_tab_text_color_focused = 0x7f060060;
        public static final int lmall_tag_line = 0x7f060054;
        public static final int lmall_text_color = 0x7f06000a;
        public static final int lmall_text_num_gray = 0x7f06002d;
        public static final int lmall_title_color = 0x7f06003e;
        public static final int lmall_translucent = 0x7f060019;
        public static final int lmall_transparent = 0x7f06002c;
        public static final int lmall_transparent_background = 0x7f06001f;
        public static final int lmall_tryout_center_button_cancel_remind_color = 0x7f060070;
        public static final int lmall_tryout_center_button_cancel_remind_color_pressed = 0x7f06006f;
        public static final int lmall_tryout_center_button_remind_color = 0x7f06006e;
        public static final int lmall_tryout_center_button_remind_color_pressed = 0x7f06006d;
        public static final int lmall_tryout_center_essence_goods_comment_baby_color = 0x7f060069;
        public static final int lmall_tryout_center_index_day_item_text_one_color = 0x7f06006a;
        public static final int lmall_tryout_center_index_day_item_text_three_color = 0x7f06006c;
        public static final int lmall_tryout_center_index_day_item_text_two_color = 0x7f06006b;
        public static final int lmall_tryout_center_index_day_title_text_color = 0x7f060068;
        public static final int lmall_tryout_gray1 = 0x7f06007a;
        public static final int lmall_tryout_gray2 = 0x7f06007b;
        public static final int lmall_tryout_gray3 = 0x7f06007c;
        public static final int lmall_tryout_gray4 = 0x7f06007d;
        public static final int lmall_tryout_gray5 = 0x7f06007e;
        public static final int lmall_tryout_gray6 = 0x7f06007f;
        public static final int lmall_tryout_red1 = 0x7f060080;
        public static final int lmall_tryout_red2 = 0x7f060081;
        public static final int lmall_whats_on_separator = 0x7f060038;
        public static final int lmall_white = 0x7f06004a;
        public static final int lmall_zise = 0x7f060024;
        public static final int text_color = 0x7f060000;
        public static final int transparent_background = 0x7f060001;
    }

    public static final class dimen {

        public static final int actionbar_height=0x7f070016;

        public static final int actionbar_item_height=0x7f070017;

        public static final int actionbar_item_width=0x7f070018;

        public static final int activity_horizontal_margin=0x7f070022;

        public static final int activity_vertical_margin=0x7f070023;

        public static final int appdetail_shots_height=0x7f070025;

        public static final int appdetail_shots_width=0x7f070024;

        public static final int bigSize=0x7f070000;

        public static final int body_padding_large=0x7f07000e;

        public static final int body_padding_medium=0x7f07000d;

        public static final int detail_paddingleft=0x7f070028;

        public static final int dialog_bottom_margin=0x7f070008;

        public static final int dialog_btn_close_right_margin=0x7f070009;

        public static final int dialog_btn_close_top_margin=0x7f07000a;

        public static final int dialog_left_margin=0x7f070005;

        public static final int dialog_right_margin=0x7f070007;

        public static final int dialog_title_height=0x7f07000c;

        public static final int dialog_title_logo_left_margin=0x7f07000b;

        public static final int dialog_top_margin=0x7f070006;

        public static final int dynamic_attention_diary_pic_height=0x7f070059;

        public static final int found_null_item_height=0x7f07005b;

        public static final int generic_big_text_size=0x7f070027;

        public static final int generic_lazyloading_height=0x7f070067;

        public static final int generic_text_size=0x7f070026;

        public static final int gold_task_detail_instruction_text_padding=0x7f070063;

        public static final int gold_task_detail_instruction_text_size=0x7f070062;

        public static final int goods_comment_item_samll_pic_height=0x7f07002b;

        public static final int goods_top_gridview_item_height=0x7f07002c;

        public static final int goodsdetail_attr_child_item_paddingright=0x7f070072;

        public static final int goodsdetail_attr_item_width=0x7f070042;

        public static final int goodsdetail_drag_height=0x7f070035;

        public static final int goodsdetail_like_height=0x7f07002d;

        public static final int goodsdetail_line_top=0x7f070034;

        public static final int goodsdetail_maybelike_height=0x7f070032;

        public static final int goodsdetail_mobile_input_height=0x7f070031;

        public static final int goodsdetail_mobile_input_width=0x7f070030;

        public static final int goodsdetail_navigation_height=0x7f07004c;

        public static final int goodsdetail_navigation_width=0x7f07004b;

        public static final int goodsdetail_other_item_width=0x7f07004a;

        public static final int goodsdetail_postage_width=0x7f070033;

        public static final int goodshead_height=0x7f07002a;

        public static final int goodslist_search_item_height=0x7f070073;

        public static final int goodslist_search_item_padding=0x7f070074;

        public static final int header_footer_left_right_padding=0x7f070053;

        public static final int header_footer_top_bottom_padding=0x7f070054;

        public static final int indicator_corner_radius=0x7f070051;

        public static final int indicator_internal_padding=0x7f070052;

        public static final int indicator_right_padding=0x7f070050;

        public static final int layout_personal_page_daren_height=0x7f07006f;

        public static final int layout_personal_page_diary_height=0x7f070070;

        public static final int layout_personal_page_topic_item_height=0x7f070071;

        public static final int layout_spicybeans_detail_item_height=0x7f070061;

        public static final int list_padding=0x7f070020;

        public static final int listview_driver_height=0x7f070058;

        public static final int lmall_apply_refund_divider=0x7f0700a1;

        public static final int lmall_apply_refund_goods_item_height=0x7f07009f;

        public static final int lmall_apply_refund_padding_left=0x7f0700a0;

        public static final int lmall_apply_refund_title_item_height=0x7f07009e;

        public static final int lmall_back_new_height=0x7f0700a5;

        public static final int lmall_category_banner_item_height=0x7f07007c;

        public static final int lmall_custome_service_refund_top_item_height=0x7f0700a3;

        public static final int lmall_goodsdetail_attr_gv_max_height=0x7f070044;

        public static final int lmall_goodsdetail_attr_item_height=0x7f070043;

        public static final int lmall_goodsdetail_back_button_margin_left=0x7f070087;

        public static final int lmall_goodsdetail_back_button_one_height=0x7f070084;

        public static final int lmall_goodsdetail_back_button_two_height=0x7f070085;

        public static final int lmall_goodsdetail_back_button_two_width=0x7f070086;

        public static final int lmall_goodsdetail_back_icon_width=0x7f070093;

        public static final int lmall_goodsdetail_big_num_bg_width=0x7f070082;

        public static final int lmall_goodsdetail_bottom_height=0x7f07008f;

        public static final int lmall_goodsdetail_brand_height=0x7f070097;

        public static final int lmall_goodsdetail_car_icon_height=0x7f070092;

        public static final int lmall_goodsdetail_car_icon_width=0x7f070091;

        public static final int lmall_goodsdetail_comment_more_item_height=0x7f070046;

        public static final int lmall_goodsdetail_coupon_item_height=0x7f070090;

        public static final int lmall_goodsdetail_fullreduction_item_height=0x7f070081;

        public static final int lmall_goodsdetail_gap_height=0x7f070096;

        public static final int lmall_goodsdetail_lmall_goodsdetail_pic_height=0x7f070045;

        public static final int lmall_goodsdetail_pic_padding=0x7f070047;

        public static final int lmall_goodsdetail_small_num_bg_width=0x7f070083;

        public static final int lmall_goodsdetail_title_item_height=0x7f07007e;

        public static final int lmall_goodsdetail_warrant_height=0x7f07008a;

        public static final int lmall_goodsdetail_warrant_margin=0x7f07008b;

        public static final int lmall_more_item_height=0x7f070094;

        public static final int lmall_orderdetail_paddingleft=0x7f070099;

        public static final int lmall_refund_reason_item_height=0x7f0700a2;

        public static final int lmall_refund_return_detail_picture_item_height=0x7f0700a4;

        public static final int lmall_share_item_height=0x7f070088;

        public static final int lmall_shoopingcar_promote_item_height=0x7f07007f;

        public static final int lmall_special_recommend_item_height=0x7f07009d;

        public static final int lmall_specialselling_announcementbar_item_height=0x7f070095;

        public static final int lmall_specialselling_fourentrance_item_height=0x7f07007d;

        public static final int lmall_specialselling_gap_height=0x7f07008c;

        public static final int lmall_specialselling_hottest_goods_item_height=0x7f070089;

        public static final int lmall_specialselling_hottest_goods_item_width=0x7f070098;

        public static final int lmall_specialselling_hottest_goods_title_height=0x7f07009b;

        public static final int lmall_specialselling_item_ad_height=0x7f070078;

        public static final int lmall_specialselling_item_ad_point_margin=0x7f070080;

        public static final int lmall_specialselling_item_height=0x7f07007b;

        public static final int lmall_specialselling_oneentrance_item_height=0x7f070079;

        public static final int lmall_specialselling_paddingleft=0x7f07009c;

        public static final int lmall_specialselling_seckill_item_height=0x7f07008e;

        public static final int lmall_specialselling_seckill_tab_item_height=0x7f07008d;

        public static final int lmall_specialselling_title_item_height=0x7f07007a;

        public static final int lmall_specialselling_twospecial_item_height=0x7f07009a;

        public static final int mall_bran_item_height=0x7f070038;

        public static final int mall_brand_country_item_height=0x7f070064;

        public static final int mall_category_child_title_item_height=0x7f07003f;

        public static final int mall_category_child_title_item_padding_bottom=0x7f070041;

        public static final int mall_category_child_title_item_padding_top=0x7f070040;

        public static final int mall_categoty_child_item_height=0x7f07003d;

        public static final int mall_categoty_parent_item_height=0x7f07003b;

        public static final int mall_categoty_parent_item_width=0x7f07003c;

        public static final int mall_comment_daren_width=0x7f07003a;

        public static final int mall_comment_goods_thumb_width=0x7f070039;

        public static final int mall_goodslist_popularchoice_item_height=0x7f07003e;

        public static final int mall_recommend_item_height=0x7f070037;

        public static final int mall_recommend_item_width=0x7f070036;

        public static final int mallbrand_detail_bottom_height=0x7f07005f;

        public static final int mallbrand_detail_des_text_siae=0x7f070060;

        public static final int mallbrand_item_height=0x7f07005e;

        public static final int micro_diary_add_mt=0x7f070019;

        public static final int micro_diary_ok_mt=0x7f07001a;

        public static final int midSize=0x7f070001;

        public static final int multi_line1_lw=0x7f07001b;

        public static final int multi_line1_ml=0x7f07001c;

        public static final int multi_line2_lw=0x7f07001d;

        public static final int my_attention_daren_width=0x7f070065;

        public static final int my_attention_item_height=0x7f070066;

        public static final int myband_addchildcategory_item_height=0x7f070057;

        public static final int mybang_addcategory_move_distance=0x7f070055;

        public static final int mybang_addchildcategory_move_distance=0x7f070056;

        public static final int nopay_carefully_dialog_height=0x7f07005d;

        public static final int nopay_carefully_dialog_width=0x7f07005c;

        public static final int normalSize=0x7f070003;

        public static final int recommend_diary_thirdtype_item_image_height=0x7f07005a;

        public static final int searchhead_height=0x7f070029;

        public static final int shadow_width=0x7f070021;

        public static final int shoppingcar_delete_item_height=0x7f07004d;

        public static final int shoppingcar_dialog_height=0x7f07004f;

        public static final int shoppingcar_dialog_width=0x7f07004e;

        public static final int shoppingcar_head_height=0x7f070049;

        public static final int shoppingcar_item_delete_window_height=0x7f07002f;

        public static final int shoppingcar_item_delete_window_width=0x7f07002e;

        public static final int shoppingcar_item_height=0x7f070048;

        public static final int slidingmenu_offset=0x7f07001f;

        public static final int smallSize=0x7f070004;

        public static final int snormalSize=0x7f070002;

        public static final int speaker_image_padding=0x7f070014;

        public static final int speaker_image_size=0x7f070013;

        public static final int text_size_large=0x7f070011;

        public static final int text_size_medium=0x7f070010;

        public static final int text_size_small=0x7f07000f;

        public static final int text_size_xlarge=0x7f070012;

        public static final int title_height=0x7f07006d;

        public static final int topicdetail_changepage_item_height=0x7f07006e;

        public static final int topicdetail_changepage_width=0x7f070069;

        public static final int topicdetail_like_height=0x7f07006b;

        public static final int topicdetail_like_item_height=0x7f07006c;

        public static final int topicdetail_like_width=0x7f07006a;

        public static final int topicdetail_sort_width=0x7f070068;

        public static final int touXiang_ml=0x7f07001e;

        public static final int tryout_center_essence_ad_height=0x7f070075;

        public static final int tryout_center_essence_ad_point_width=0x7f070077;

        public static final int tryout_center_essence_goods_divide_item_height=0x7f070076;

        public static final int vendor_image_size=0x7f070015;
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f02006b;
        public static final int icon = 0x7f02006d;
        public static final int init_loading_progress = 0x7f020071;
        public static final int lmall_base_list_scrollbar_handle = 0x7f0200bd;
        public static final int lmall_btn_error = 0x7f0200f9;
        public static final int lmall_circle_bg = 0x7f02016b;
        public static final int lmall_circle_normal = 0x7f02016c;
        public static final int lmall_circle_select = 0x7f02016d;
        public static final int lmall_close_normal = 0x7f020177;
        public static final int lmall_close_press = 0x7f020178;
        public static final int lmall_close_selector = 0x7f020179;
        public static final int lmall_default_ptr_flip = 0x7f0201b3;
        public static final int lmall_default_ptr_rotate = 0x7f0201b4;
        public static final int lmall_delete_selector = 0x7f0201bb;
        public static final int lmall_dialog_bg = 0x7f0201bd;
        public static final int lmall_dialog_bg_click = 0x7f0201be;
        public static final int lmall_emoji_background = 0x7f0201f6;
        public static final int lmall_emoji_category_background = 0x7f0201f7;
        public static final int lmall_error_btn_bg = 0x7f0201ff;
        public static final int lmall_error_btn_press_bg = 0x7f020200;
        public static final int lmall_error_null_bg = 0x7f020201;
        public static final int lmall_gamedetail_item_bg = 0x7f020877;
        public static final int lmall_gamedetail_top_bg = 0x7f020876;
        public static final int lmall_generic_grid_item_bg = 0x7f020872;
        public static final int lmall_generic_head_bg = 0x7f020871;
        public static final int lmall_generic_list_item_bg = 0x7f020870;
        public static final int lmall_generic_tabview_head_bg = 0x7f020873;
        public static final int lmall_generic_tabviewindex_head_bg = 0x7f020874;
        public static final int lmall_goto_guangguang = 0x7f020293;
        public static final int lmall_head_loading_progress = 0x7f0202db;
        public static final int lmall_head_loading_up_progress = 0x7f0202dc;
        public static final int lmall_icon_ratingbar_normal = 0x7f0202fc;
        public static final int lmall_icon_ratingbar_pressed = 0x7f0202fd;
        public static final int lmall_indicator_arrow = 0x7f02030c;
        public static final int lmall_indicator_bg_bottom = 0x7f02030d;
        public static final int lmall_indicator_bg_top = 0x7f02030e;
        public static final int lmall_init_loading_progress = 0x7f020316;
        public static final int lmall_jin_hua_text_background = 0x7f02032b;
        public static final int lmall_loading_data = 0x7f020359;
        public static final int lmall_loading_progress = 0x7f02035a;
        public static final int lmall_main_generic_bottom = 0x7f020875;
        public static final int lmall_my_rating_bar = 0x7f0203fd;
        public static final int lmall_photo_background = 0x7f020449;
        public static final int lmall_search_clear_pressed = 0x7f020520;
        public static final int lmall_special_collapsed = 0x7f0205c5;
        public static final int lmall_special_expand = 0x7f0205c9;
        public static final int lmall_transparent = 0x7f02066a;
        public static final int lmall_wheel_bg = 0x7f0206ba;
        public static final int lmall_wheel_val = 0x7f0206bb;
        public static final int lmall_wheelview_bg = 0x7f0206bc;
        public static final int loading_00000 = 0x7f020708;
        public static final int loading_00001 = 0x7f020709;
        public static final int loading_00002 = 0x7f02070a;
        public static final int loading_00003 = 0x7f02070b;
        public static final int loading_00004 = 0x7f02070c;
        public static final int loading_00005 = 0x7f02070d;
        public static final int loading_00006 = 0x7f02070e;
        public static final int loading_00007 = 0x7f02070f;
        public static final int loading_00008 = 0x7f020710;
        public static final int loading_00009 = 0x7f020711;
        public static final int loading_00010 = 0x7f020712;
        public static final int loading_00011 = 0x7f020713;
        public static final int loading_00012 = 0x7f020714;
        public static final int loading_00013 = 0x7f020715;
        public static final int loading_00014 = 0x7f020716;
        public static final int loading_00015 = 0x7f020717;
        public static final int loading_00016 = 0x7f020718;
        public static final int loading_00017 = 0x7f020719;
        public static final int loading_00018 = 0x7f02071a;
        public static final int loading_00019 = 0x7f02071b;
        public static final int loading_00020 = 0x7f02071c;
        public static final int loading_00021 = 0x7f02071d;
        public static final int loading_00022 = 0x7f02071e;
        public static final int loading_00023 = 0x7f02071f;
        public static final int loading_data = 0x7f020720;
        public static final int no_photo = 0x7f02074c;
        public static final int toast_bg = 0x7f0207e3;
        public static final int trans = 0x7f020878;
        public static final int video_volume = 0x7f02085b;
        public static final int video_volume_bg = 0x7f02085d;
    }

    public static final class id
    {
        public static final int Accordion = 0x7f080049;
        public static final int Background2Foreground = 0x7f08004a;
        public static final int CubeIn = 0x7f08004b;
        public static final int Default = 0x7f08004c;
        public static final int DepthPage = 0x7f08004d;
        public static final int Fade = 0x7f08004e;
        public static final int FlipHorizontal = 0x7f08004f;
        public static final int FlipPage = 0x7f080050;
        public static final int Foreground2Background = 0x7f080051;
        public static final int FrameLayout1 = 0x7f080222;
        public static final int RelativeLayout1 = 0x7f080134;
        public static final int RotateDown = 0x7f080052;
        public static final int RotateUp = 0x7f080053;
        public static final int Stack = 0x7f080054;
        public static final int Tablet = 0x7f080055;
        public static final int ZoomIn = 0x7f080056;
        public static final int ZoomOut = 0x7f080057;
        public static final int ZoomOutSlide = 0x7f080058;
        public static final int afterDescendants = 0x7f080035;
        public static final int all = 0x7f080032;
        public static final int always = 0x7f08001e;
        public static final int alwaysScroll = 0x7f080038;
        public static final int animation = 0x7f080033;
        public static final int anyRtl = 0x7f080028;
        public static final int auto = 0x7f08001b;
        public static final int beforeDescendants = 0x7f080036;
        public static final int bevel = 0x7f080074;
        public static final int blocksDescendants = 0x7f080037;
        public static final int both = 0x7f08003d;
        public static final int bottom = 0x7f080045;
        public static final int butt = 0x7f080071;
        public static final int button1 = 0x7f080160;
        public static final int center = 0x7f08002a;
        public static final int changing = 0x7f08006b;
        public static final int circle = 0x7f080076;
        public static final int circle_btn = 0x7f08045c;
        public static final int circles = 0x7f080079;
        public static final int clamp = 0x7f08000e;
        public static final int clickRemove = 0x7f080063;
        public static final int daimajia_slider_image = 0x7f080721;
        public static final int daimajia_slider_viewpager = 0x7f080720;
        public static final int defaultPosition = 0x7f080021;
        public static final int disabled = 0x7f080039;
        public static final int editText1 = 0x7f0800da;
        public static final int editText2 = 0x7f0808c5;
        public static final int empty_page_iv = 0x7f08022b;
        public static final int empty_tips = 0x7f08022c;
        public static final int emptylayout = 0x7f08022a;
        public static final int error_page_iv = 0x7f080227;
        public static final int error_show_tv = 0x7f080228;
        public static final int expand_collapse = 0x7f080279;
        public static final int expandable_text = 0x7f080278;
        public static final int fill = 0x7f08006f;
        public static final int firstStrong = 0x7f080029;
        public static final int fl_inner = 0x7f08068a;
        public static final int flingRemove = 0x7f080064;
        public static final int flip = 0x7f080043;
        public static final int folding_circles = 0x7f080068;
        public static final int fromBottom = 0x7f08005f;
        public static final int fromLeft = 0x7f080060;
        public static final int fromRight = 0x7f080061;
        public static final int fromTop = 0x7f080062;
        public static final int fullscreen = 0x7f08000c;
        public static final int gone = 0x7f080011;
        public static final int google_music_dices = 0x7f080069;
        public static final int gravity = 0x7f08002b;
        public static final int gridview = 0x7f080001;
        public static final int hardware = 0x7f080022;
        public static final int head_arrowImageView = 0x7f080619;
        public static final int head_contentLayout = 0x7f080617;
        public static final int head_lastUpdatedTextView = 0x7f08061c;
        public static final int head_progressBar = 0x7f08061a;
        public static final int head_tipsTextView = 0x7f08061b;
        public static final int headtime_layout = 0x7f08079e;
        public static final int high = 0x7f08001c;
        public static final int horizontal = 0x7f080014;
        public static final int ifContentScrolls = 0x7f08001f;
        public static final int inherit = 0x7f080024;
        public static final int insideInset = 0x7f080017;
        public static final int insideOverlay = 0x7f080018;
        public static final int invisible = 0x7f080012;
        public static final int lay_down = 0x7f080047;
        public static final int left = 0x7f08000a;
        public static final int linearLayout1 = 0x7f080125;
        public static final int loadinglayout = 0x7f080223;
        public static final int loadtextView1 = 0x7f080225;
        public static final int locale = 0x7f080025;
        public static final int low = 0x7f08001d;
        public static final int ltr = 0x7f080026;
        public static final int manualOnly = 0x7f08003e;
        public static final int margin = 0x7f08000d;
        public static final int mirror = 0x7f08000f;
        public static final int miter = 0x7f080075;
        public static final int monospace = 0x7f080006;
        public static final int multipleChoice = 0x7f08003a;
        public static final int multipleChoiceModal = 0x7f08003b;
        public static final int myRatingBar = 0x7f080796;
        public static final int never = 0x7f080020;
        public static final int nexus_rotation_cross = 0x7f08006a;
        public static final int no = 0x7f080030;
        public static final int none = 0x7f080015;
        public static final int normal = 0x7f080007;
        public static final int off = 0x7f08006c;
        public static final int on = 0x7f08006d;
        public static final int onDown = 0x7f080065;
        public static final int onLongPress = 0x7f080066;
        public static final int onMove = 0x7f080067;
        public static final int onTouch = 0x7f08006e;
        public static final int outsideInset = 0x7f080019;
        public static final int outsideOverlay = 0x7f08001a;
        public static final int oval = 0x7f080059;
        public static final int pic_frame_iv = 0x7f0807a3;
        public static final int progressBar1 = 0x7f080224;
        public static final int progress_ll = 0x7f08045b;
        public static final int pullDownFromTop = 0x7f08003f;
        public static final int pullFromEnd = 0x7f080040;
        public static final int pullFromStart = 0x7f080041;
        public static final int pullUpFromBottom = 0x7f080042;
        public static final int pull_out = 0x7f080048;
        public static final int pull_to_refresh_image = 0x7f080687;
        public static final int pull_to_refresh_progress = 0x7f080686;
        public static final int pull_to_refresh_sub_text = 0x7f08068b;
        public static final int pull_to_refresh_text = 0x7f080688;
        public static final int rect = 0x7f08005a;
        public static final int rectangle = 0x7f080077;
        public static final int reloadlayout = 0x7f080226;
        public static final int repeat = 0x7f080010;
        public static final int right = 0x7f08000b;
        public static final int ring = 0x7f08007a;
        public static final int rotate = 0x7f080044;
        public static final int round = 0x7f080072;
        public static final int rtl = 0x7f080027;
        public static final int sans = 0x7f080008;
        public static final int scrolling = 0x7f080034;
        public static final int scrollview = 0x7f080003;
        public static final int selected_view = 0x7f080000;
        public static final int serif = 0x7f080009;
        public static final int show_btn = 0x7f080229;
        public static final int show_tv = 0x7f080275;
        public static final int singleChoice = 0x7f08003c;
        public static final int slidingmenumain = 0x7f080722;
        public static final int software = 0x7f080023;
        public static final int spb_interpolator_accelerate = 0x7f08005b;
        public static final int spb_interpolator_acceleratedecelerate = 0x7f08005c;
        public static final int spb_interpolator_decelerate = 0x7f08005d;
        public static final int spb_interpolator_linear = 0x7f08005e;
        public static final int square = 0x7f080073;
        public static final int stroke = 0x7f080070;
        public static final int svg = 0x7f080078;
        public static final int tag_first = 0x7f080004;
        public static final int tag_second = 0x7f080005;
        public static final int text1 = 0x7f08071f;
        public static final int textEnd = 0x7f08002c;
        public static final int textStart = 0x7f08002d;
        public static final int textView1 = 0x7f08007d;
        public static final int title_tv = 0x7f080272;
        public static final int top = 0x7f080046;
        public static final int txt_goto_guangguang = 0x7f08022d;
        public static final int vertical = 0x7f080016;
        public static final int viewEnd = 0x7f08002e;
        public static final int viewStart = 0x7f08002f;
        public static final int visible = 0x7f080013;
        public static final int water_drop = 0x7f08007b;
        public static final int waterfall_image = 0x7f0807a2;
        public static final int webview = 0x7f080002;
        public static final int xlistview_footer_content = 0x7f080798;
        public static final int xlistview_footer_hint_textview = 0x7f08079a;
        public static final int xlistview_footer_progressbar = 0x7f080799;
        public static final int xlistview_header_arrow = 0x7f0807a0;
        public static final int xlistview_header_content = 0x7f08079b;
        public static final int xlistview_header_hint_textview = 0x7f08079d;
        public static final int xlistview_header_progressbar = 0x7f0807a1;
        public static final int xlistview_header_text = 0x7f08079c;
        public static final int xlistview_header_time = 0x7f08079f;
        public static final int yes = 0x7f080031;
    }

    public static final class layout
    {
        public static final int lmall_clickroreload = 0x7f030058;

            public static final int lmall_expandable_textview=0x7f030072;

            public static final int lmall_loading_dialog=0x7f0300d8;

            public static final int lmall_mylistview_head=0x7f03012c;

            public static final int lmall_pull_to_refresh_header_horizontal=0x7f030145;

            public static final int lmall_pull_to_refresh_header_vertical=0x7f030146;

            public static final int lmall_simple_list_item_1=0x7f03017e;

            public static final int lmall_slider_layout=0x7f03017f;

            public static final int lmall_slider_render_type_text=0x7f030180;

            public static final int lmall_slidingmenumain=0x7f030181;

            public static final int lmall_view_myratingbar=0x7f0301ac;

            public static final int lmall_water_fall_foot=0x7f0301ae;

            public static final int lmall_water_fall_head=0x7f0301af;

            public static final int lmall_waterfallitem=0x7f0301b0;

            public static final int lmall_xlistview_footer=0x7f0301b5;

            public static final int lmall_xlistview_header=0x7f0301b6;

            public static final int test=0x7f03021b;
    }

    public static final class string
    {
        public static final int address = 0x7f0a0084;
        public static final int address_manager = 0x7f0a003f;
        public static final int app_back = 0x7f0a000e;
        public static final int app_cancel = 0x7f0a0010;
        public static final int app_continue = 0x7f0a0011;
        public static final int app_delete = 0x7f0a0016;
        public static final int app_edit = 0x7f0a001b;
        public static final int app_find = 0x7f0a001a;
        public static final int app_finish = 0x7f0a0019;
        public static final int app_name = 0x7f0a002b;
        public static final int app_nextstep = 0x7f0a0017;
        public static final int app_ok = 0x7f0a000f;
        public static final int app_prevstep = 0x7f0a0018;
        public static final int app_save = 0x7f0a0015;
        public static final int app_send = 0x7f0a0013;
        public static final int app_set = 0x7f0a0014;
        public static final int app_tip = 0x7f0a0012;
        public static final int attention = 0x7f0a0002;
        public static final int attention_my_sina_weibo = 0x7f0a003b;
        public static final int attention_my_wechat = 0x7f0a003a;
        public static final int audio_db_title_format = 0x7f0a0000;
        public static final int back = 0x7f0a0020;
        public static final int btn_logon = 0x7f0a007d;
        public static final int cancel = 0x7f0a0006;
        public static final int cancel_like_text = 0x7f0a0059;
        public static final int certinfo = 0x7f0a0081;
        public static final int check_for_details = 0x7f0a001f;
        public static final int check_pay = 0x7f0a0087;
        public static final int check_result_title = 0x7f0a0072;
        public static final int check_update = 0x7f0a0064;
        public static final int clear_search_history = 0x7f0a0097;
        public static final int close = 0x7f0a0008;
        public static final int data_auth = 0x7f0a007e;
        public static final int del_pic = 0x7f0a000d;
        public static final int delete = 0x7f0a0003;
        public static final int delete_all = 0x7f0a0004;
        public static final int dialog_cancel = 0x7f0a0023;
        public static final int dialog_confirm = 0x7f0a0022;
        public static final int do_like_text = 0x7f0a0058;
        public static final int download = 0x7f0a0065;
        public static final int edit = 0x7f0a0021;
        public static final int email = 0x7f0a0082;
        public static final int error_video_msg = 0x7f0a0047;
        public static final int extern_partner = 0x7f0a007b;
        public static final int external_token_title = 0x7f0a0073;
        public static final int gender = 0x7f0a0080;
        public static final int get_access_token_fail = 0x7f0a008c;
        public static final int get_prepayid_fail = 0x7f0a008f;
        public static final int getting_access_token = 0x7f0a008b;
        public static final int getting_prepayid = 0x7f0a008d;
        public static final int global_preference = 0x7f0a006a;
        public static final int global_preference_summary = 0x7f0a006b;
        public static final int goods_filter = 0x7f0a0024;
        public static final int goodsdetail_buy_limit_num_text = 0x7f0a005f;
        public static final int goodsdetail_comment_praise_text = 0x7f0a0061;
        public static final int goodsdetail_comment_text = 0x7f0a005d;
        public static final int goodsdetail_is_not_goods = 0x7f0a005a;
        public static final int goodsdetail_is_sell_over = 0x7f0a0060;
        public static final int goodsdetail_left_goods = 0x7f0a005b;
        public static final int goodsdetail_rmb_sign = 0x7f0a005e;
        public static final int goodsdetail_sale_number_text = 0x7f0a005c;
        public static final int group_chat_record_cancel = 0x7f0a0045;
        public static final int group_chat_record_prompt = 0x7f0a0044;
        public static final int group_chat_record_time_short = 0x7f0a0046;
        public static final int hello = 0x7f0a002a;
        public static final int input_package_value = 0x7f0a0089;
        public static final int input_reqkey = 0x7f0a0088;
        public static final int input_sign = 0x7f0a008a;
        public static final int install = 0x7f0a0066;
        public static final int invited_friends = 0x7f0a0039;
        public static final int join_bang_text = 0x7f0a0056;
        public static final int join_group_buying = 0x7f0a001e;
        public static final int juLi = 0x7f0a002c;
        public static final int launch_preferences = 0x7f0a0068;
        public static final int lmall_product_all_goods = 0x7f0a0098;
        public static final int lmall_product_attribute_selection = 0x7f0a009a;
        public static final int lmall_product_default_sort = 0x7f0a0099;
        public static final int logonId = 0x7f0a0085;
        public static final int mall_main_tab_brand_text = 0x7f0a0093;
        public static final int mall_main_tab_category_text = 0x7f0a0092;
        public static final int mall_main_tab_found_text = 0x7f0a0094;
        public static final int mall_main_tab_mine_text = 0x7f0a0095;
        public static final int mall_main_tab_sellwell_text = 0x7f0a0091;
        public static final int memo_title = 0x7f0a0070;
        public static final int mg_listview_no_more = 0x7f0a0055;
        public static final int micro_diary = 0x7f0a0038;
        public static final int mobile = 0x7f0a0083;
        public static final int my_coupon_list = 0x7f0a0041;
        public static final int my_favorites = 0x7f0a0042;
        public static final int my_gold = 0x7f0a0043;
        public static final int my_order_list = 0x7f0a0040;
        public static final int name = 0x7f0a007f;
        public static final int network_busy_wait = 0x7f0a0028;
        public static final int network_connect_timeout = 0x7f0a0026;
        public static final int network_no_available = 0x7f0a001c;
        public static final int network_not_log_or_log_timeout = 0x7f0a0029;
        public static final int network_request_faild = 0x7f0a0027;
        public static final int no_net = 0x7f0a0096;
        public static final int not_null = 0x7f0a007a;
        public static final int ok = 0x7f0a0005;
        public static final int order_mode = 0x7f0a006d;
        public static final int paiXu = 0x7f0a002e;
        public static final int payPhaseId_title = 0x7f0a0075;
        public static final int pay_by_wx = 0x7f0a0086;
        public static final int pay_result_callback_msg = 0x7f0a0090;
        public static final int paying = 0x7f0a008e;
        public static final int personal_profile = 0x7f0a0037;
        public static final int pingDao = 0x7f0a002d;
        public static final int please_input_keyword = 0x7f0a0025;
        public static final int please_login = 0x7f0a000b;
        public static final int popup_result = 0x7f0a006e;
        public static final int preference_attributes = 0x7f0a0069;
        public static final int publish_good_beans_less_10_tip = 0x7f0a0031;
        public static final int publish_good_beans_use_tip = 0x7f0a0032;
        public static final int pull_to_refresh_footer_pull_label = 0x7f0a004c;
        public static final int pull_to_refresh_footer_refreshing_label = 0x7f0a004d;
        public static final int pull_to_refresh_footer_release_label = 0x7f0a004b;
        public static final int pull_to_refresh_pull_label = 0x7f0a0048;
        public static final int pull_to_refresh_refreshing_label = 0x7f0a004a;
        public static final int pull_to_refresh_release_label = 0x7f0a0049;
        public static final int quit_bang_text = 0x7f0a0057;
        public static final int recommend_diary_photo_count_text = 0x7f0a0036;
        public static final int recommend_product = 0x7f0a003e;
        public static final int remote_call_failed = 0x7f0a006c;
        public static final int report = 0x7f0a001d;
        public static final int result = 0x7f0a0067;
        public static final int result_status_title = 0x7f0a006f;
        public static final int result_title = 0x7f0a0071;
        public static final int send = 0x7f0a0007;
        public static final int send_comment_and_share_tip = 0x7f0a002f;
        public static final int send_comment_and_share_title_tip = 0x7f0a0030;
        public static final int send_failed = 0x7f0a000c;
        public static final int send_sucess = 0x7f0a000a;
        public static final int settings = 0x7f0a0062;
        public static final int share_dialog_title = 0x7f0a0009;
        public static final int start_order = 0x7f0a0079;
        public static final int support_us = 0x7f0a003c;
        public static final int system_settings = 0x7f0a003d;
        public static final int taobao_add = 0x7f0a0077;
        public static final int taobao_pay = 0x7f0a0076;
        public static final int taobao_reset = 0x7f0a0078;
        public static final int timer_format = 0x7f0a0001;
        public static final int tip_hide_order = 0x7f0a0035;
        public static final int tip_private_topic_content = 0x7f0a0034;
        public static final int tip_private_topic_title = 0x7f0a0033;
        public static final int trade_number_title = 0x7f0a0074;
        public static final int update = 0x7f0a0063;
        public static final int user_id = 0x7f0a007c;
        public static final int xlistview_footer_hint_bottom = 0x7f0a0053;
        public static final int xlistview_footer_hint_normal = 0x7f0a0052;
        public static final int xlistview_footer_hint_ready = 0x7f0a0054;
        public static final int xlistview_header_hint_loading = 0x7f0a0050;
        public static final int xlistview_header_hint_normal = 0x7f0a004e;
        public static final int xlistview_header_hint_ready = 0x7f0a004f;
        public static final int xlistview_header_last_time = 0x7f0a0051;
    }

    public static final class style
    {
        public static final int AndroidImageSlider_Attractive_Rect_Blue = 0x7f090000;
        public static final int AndroidImageSlider_Magnifier_Oval_Black = 0x7f090001;
        public static final int AppBaseTheme = 0x7f09000f;
        public static final int AttentionListView = 0x7f09000d;
        public static final int ContentOverlay = 0x7f090006;
        public static final int GenericListView = 0x7f09000c;
        public static final int Theme_NoBG = 0x7f090005;
        public static final int Theme_NoBackground = 0x7f090004;
        public static final int Theme_NoTitle = 0x7f090003;
        public static final int Theme_Translucent = 0x7f09000e;
        public static final int Theme_splash = 0x7f090002;
        public static final int head_loading_progress = 0x7f09000a;
        public static final int head_loading_up_progress_bar = 0x7f090009;
        public static final int init_loading_progress = 0x7f090008;
        public static final int loading_dialog = 0x7f09000b;
        public static final int loading_progress_bar = 0x7f090007;
    }

    public static final class styleable
    {
        public static final int[] AbsListView={0x7f01007e, 0x7f01007f, 0x7f010080, 0x7f010081, 0x7f010082, 0x7f010083, 0x7f010084, 0x7f010085, 0x7f010086, 0x7f010087, 0x7f010088};
        public static final int AbsListView_cacheColorHint=6;
        public static final int AbsListView_choiceMode=9;
        public static final int AbsListView_drawSelectorOnTop=1;
        public static final int AbsListView_fastScrollAlwaysVisible=10;
        public static final int AbsListView_fastScrollEnabled=7;
        public static final int AbsListView_listSelector=0;
        public static final int AbsListView_scrollingCache=3;
        public static final int AbsListView_smoothScrollbar=8;
        public static final int AbsListView_stackFromBottom=2;
        public static final int AbsListView_textFilterEnabled=4;
        public static final int AbsListView_transcriptMode=5;
        public static final int[] ActionBar={0x7f01001f};
        public static final int ActionBar_title=0;
        public static final int[] ArcLayout={0x7f010161, 0x7f010162, 0x7f010163};
        public static final int ArcLayout_childSize=2;
        public static final int ArcLayout_fromDegrees=0;
        public static final int ArcLayout_toDegrees=1;
        public static final int[] ArcMenu={0x7f010161, 0x7f010162, 0x7f010163};
        public static final int ArcMenu_childSize=2;
        public static final int ArcMenu_fromDegrees=0;
        public static final int ArcMenu_toDegrees=1;
        public static final int[] BlurDrawerLayout={0x7f010172, 0x7f010173, 0x7f010174, 0x7f010175, 0x7f010176};
        public static final int BlurDrawerLayout_blurRadius=0;
        public static final int BlurDrawerLayout_closeDescription=4;
        public static final int BlurDrawerLayout_downScaleFactor=1;
        public static final int BlurDrawerLayout_drawerUpImageId=2;
        public static final int BlurDrawerLayout_openDescription=3;
        public static final int[] CYTextView={0x7f01000b, 0x7f01000c, 0x7f01001b, 0x7f01001c, 0x7f01001d};
        public static final int CYTextView_lineSpacingExtra=4;
        public static final int CYTextView_textColor=3;
        public static final int CYTextView_textSize=2;
        public static final int CYTextView_textwidth=0;
        public static final int CYTextView_typeface=1;
        public static final int[] CalendarPickerView={0x010100d4, 0x7f0100d8, 0x7f0100d9, 0x7f0100da, 0x7f0100db, 0x7f0100dc};
        public static final int CalendarPickerView_android_background=0;
        public static final int CalendarPickerView_dayBackground=2;
        public static final int CalendarPickerView_dayTextColor=3;
        public static final int CalendarPickerView_dividerColor=1;
        public static final int CalendarPickerView_headerTextColor=5;
        public static final int CalendarPickerView_titleTextColor=4;
        public static final int[] CropImageView={0x7f010143, 0x7f010144, 0x7f010145};
        public static final int CropImageView_highlightColor=0;
        public static final int CropImageView_showHandles=2;
        public static final int CropImageView_showThirds=1;
        public static final int[] CropperImageView={0x7f010146, 0x7f010147, 0x7f010148, 0x7f010149, 0x7f01014a};
        public static final int CropperImageView_aspectRatioX=2;
        public static final int CropperImageView_aspectRatioY=3;
        public static final int CropperImageView_fixAspectRatio=1;
        public static final int CropperImageView_guidelines=0;
        public static final int CropperImageView_imageResource=4;
        public static final int[] CustomPullRefreshLayout={0x7f010177, 0x7f010178};
        public static final int CustomPullRefreshLayout_cprlColors=1;
        public static final int CustomPullRefreshLayout_cprlType=0;
        public static final int[] CustomShapeImageView={0x7f01015c, 0x7f01015d};
        public static final int CustomShapeImageView_shape_custom=0;
        public static final int CustomShapeImageView_svg_raw_resource=1;
        public static final int[] CustomTheme={0x7f0100fd};
        public static final int CustomTheme_showcaseViewStyle=0;
        public static final int[] DayPickerView={0x7f010131, 0x7f010132, 0x7f010133, 0x7f010134, 0x7f010135, 0x7f010136, 0x7f010137, 0x7f010138, 0x7f010139, 0x7f01013a, 0x7f01013b, 0x7f01013c, 0x7f01013d, 0x7f01013e, 0x7f01013f, 0x7f010140, 0x7f010141};
        public static final int DayPickerView_calendarHeight=12;
        public static final int DayPickerView_colorCurrentDay=0;
        public static final int DayPickerView_colorDayName=6;
        public static final int DayPickerView_colorMonthName=5;
        public static final int DayPickerView_colorNormalDay=4;
        public static final int DayPickerView_colorPreviousDay=3;
        public static final int DayPickerView_colorSelectedDayBackground=1;
        public static final int DayPickerView_colorSelectedDayText=2;
        public static final int DayPickerView_currentDaySelected=15;
        public static final int DayPickerView_drawRoundRect=16;
        public static final int DayPickerView_enablePreviousDay=13;
        public static final int DayPickerView_headerMonthHeight=10;
        public static final int DayPickerView_selectedDayRadius=11;
        public static final int DayPickerView_startCurrentMonth=14;
        public static final int DayPickerView_textSizeDay=7;
        public static final int DayPickerView_textSizeDayName=9;
        public static final int DayPickerView_textSizeMonth=8;
        public static final int[] DiscrollView_LayoutParams={0x7f0100e4, 0x7f0100e5, 0x7f0100e6, 0x7f0100e7, 0x7f0100e8, 0x7f0100e9, 0x7f0100ea};
        public static final int DiscrollView_LayoutParams_discrollve_alpha=0;
        public static final int DiscrollView_LayoutParams_discrollve_fromBgColor=4;
        public static final int DiscrollView_LayoutParams_discrollve_scaleX=1;
        public static final int DiscrollView_LayoutParams_discrollve_scaleY=2;
        public static final int DiscrollView_LayoutParams_discrollve_threshold=3;
        public static final int DiscrollView_LayoutParams_discrollve_toBgColor=5;
        public static final int DiscrollView_LayoutParams_discrollve_translation=6;
        public static final int[] DragSortListView={0x7f01011d, 0x7f01011e, 0x7f01011f, 0x7f010120, 0x7f010121, 0x7f010122, 0x7f010123, 0x7f010124, 0x7f010125, 0x7f010126, 0x7f010127, 0x7f010128, 0x7f010129, 0x7f01012a, 0x7f01012b, 0x7f01012c, 0x7f01012d, 0x7f01012e};
        public static final int DragSortListView_click_remove_id=16;
        public static final int DragSortListView_collapsed_height=0;
        public static final int DragSortListView_drag_enabled=10;
        public static final int DragSortListView_drag_handle_id=14;
        public static final int DragSortListView_drag_scroll_start=1;
        public static final int DragSortListView_drag_start_mode=13;
        public static final int DragSortListView_drop_animation_duration=9;
        public static final int DragSortListView_fling_handle_id=15;
        public static final int DragSortListView_float_alpha=6;
        public static final int DragSortListView_float_background_color=3;
        public static final int DragSortListView_max_drag_scroll_speed=2;
        public static final int DragSortListView_remove_animation_duration=8;
        public static final int DragSortListView_remove_enabled=12;
        public static final int DragSortListView_remove_mode=4;
        public static final int DragSortListView_slide_shuffle_speed=7;
        public static final int DragSortListView_sort_enabled=11;
        public static final int DragSortListView_track_drag_sort=5;
        public static final int DragSortListView_use_default_controller=17;
        public static final int[] FancyCoverFlow={0x7f010117, 0x7f010118, 0x7f010119, 0x7f01011a, 0x7f01011b, 0x7f01011c};
        public static final int FancyCoverFlow_actionDistance=5;
        public static final int FancyCoverFlow_maxRotation=3;
        public static final int FancyCoverFlow_scaleDownGravity=4;
        public static final int FancyCoverFlow_unselectedAlpha=0;
        public static final int FancyCoverFlow_unselectedSaturation=1;
        public static final int FancyCoverFlow_unselectedScale=2;
        public static final int[] FoldingMenu={0x7f0100d7};
        public static final int FoldingMenu_foldNumber=0;
        public static final int[] GoogleProgressBar={0x7f01012f, 0x7f010130};
        public static final int GoogleProgressBar_colors=1;
        public static final int GoogleProgressBar_type=0;
        public static final int[] HorizontalListView={0x010100e0, 0x01010129, 0x010103a5, 0x7f010020};
        public static final int HorizontalListView_android_divider=1;
        public static final int HorizontalListView_android_fadingEdgeLength=0;
        public static final int HorizontalListView_android_requiresFadingEdge=2;
        public static final int HorizontalListView_dividerWidth=3;
        public static final int[] ListBuddiesOptions={0x7f0100ff, 0x7f010100, 0x7f010101, 0x7f010102, 0x7f010103, 0x7f010104, 0x7f010105};
        public static final int ListBuddiesOptions_autoScrollFaster=5;
        public static final int ListBuddiesOptions_gap=0;
        public static final int ListBuddiesOptions_gapColor=1;
        public static final int ListBuddiesOptions_listsDivider=3;
        public static final int ListBuddiesOptions_listsDividerHeight=4;
        public static final int ListBuddiesOptions_scrollFaster=6;
        public static final int ListBuddiesOptions_speed=2;
        public static final int[] ListView={0x7f010089, 0x7f01008a, 0x7f01008b, 0x7f01008c, 0x7f01008d};
        public static final int ListView_dividerHeight=0;
        public static final int ListView_footerDividersEnabled=2;
        public static final int ListView_headerDividersEnabled=1;
        public static final int ListView_overScrollFooter=4;
        public static final int ListView_overScrollHeader=3;
        public static final int[] LockPatternView={0x7f01001e};
        public static final int LockPatternView_aspect=0;
        public static final int[] PagerIndicator={0x7f0100a7, 0x7f0100a8, 0x7f0100a9, 0x7f0100aa, 0x7f0100ab, 0x7f0100ac, 0x7f0100ad, 0x7f0100ae, 0x7f0100af, 0x7f0100b0, 0x7f0100b1, 0x7f0100b2, 0x7f0100b3, 0x7f0100b4, 0x7f0100b5, 0x7f0100b6, 0x7f0100b7, 0x7f0100b8, 0x7f0100b9, 0x7f0100ba, 0x7f0100bb};
        public static final int PagerIndicator_padding_bottom=12;
        public static final int PagerIndicator_padding_left=9;
        public static final int PagerIndicator_padding_right=10;
        public static final int PagerIndicator_padding_top=11;
        public static final int PagerIndicator_selected_color=1;
        public static final int PagerIndicator_selected_drawable=3;
        public static final int PagerIndicator_selected_height=6;
        public static final int PagerIndicator_selected_padding_bottom=16;
        public static final int PagerIndicator_selected_padding_left=13;
        public static final int PagerIndicator_selected_padding_right=14;
        public static final int PagerIndicator_selected_padding_top=15;
        public static final int PagerIndicator_selected_width=5;
        public static final int PagerIndicator_shape=0;
        public static final int PagerIndicator_unselected_color=2;
        public static final int PagerIndicator_unselected_drawable=4;
        public static final int PagerIndicator_unselected_height=8;
        public static final int PagerIndicator_unselected_padding_bottom=20;
        public static final int PagerIndicator_unselected_padding_left=17;
        public static final int PagerIndicator_unselected_padding_right=18;
        public static final int PagerIndicator_unselected_padding_top=19;
        public static final int PagerIndicator_unselected_width=7;
        public static final int[] PanningView={0x7f0100eb};
        public static final int PanningView_panningDurationInMs=0;
        public static final int[] ParallaxImageView={0x7f01014b, 0x7f01014c, 0x7f01014d, 0x7f01014e};
        public static final int ParallaxImageView_forwardTiltOffset=2;
        public static final int ParallaxImageView_intensity=0;
        public static final int ParallaxImageView_scaledIntensity=3;
        public static final int ParallaxImageView_tiltSensitivity=1;
        public static final int[] ParallaxScroll={0x7f0100ec, 0x7f0100ed, 0x7f0100ee, 0x7f0100ef};
        public static final int ParallaxScroll_circular_parallax=3;
        public static final int ParallaxScroll_inner_parallax_factor=1;
        public static final int ParallaxScroll_parallax_factor=0;
        public static final int ParallaxScroll_parallax_views_num=2;
        public static final int[] PinterestLikeAdapterView={0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030};
        public static final int PinterestLikeAdapterView_plaColumnNumber=0;
        public static final int PinterestLikeAdapterView_plaColumnPaddingLeft=2;
        public static final int PinterestLikeAdapterView_plaColumnPaddingRight=3;
        public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber=1;
        public static final int[] PullScrollView={0x7f0100f0, 0x7f0100f1, 0x7f0100f2};
        public static final int PullScrollView_header=0;
        public static final int PullScrollView_headerHeight=1;
        public static final int PullScrollView_headerVisibleHeight=2;
        public static final int[] PullToRefresh={0x7f01008e, 0x7f01008f, 0x7f010090, 0x7f010091, 0x7f010092, 0x7f010093, 0x7f010094, 0x7f010095, 0x7f010096, 0x7f010097, 0x7f010098, 0x7f010099, 0x7f01009a, 0x7f01009b, 0x7f01009c, 0x7f01009d, 0x7f01009e, 0x7f01009f, 0x7f0100a0};
        public static final int PullToRefresh_ptrAdapterViewBackground=16;
        public static final int PullToRefresh_ptrAnimationStyle=12;
        public static final int PullToRefresh_ptrDrawable=6;
        public static final int PullToRefresh_ptrDrawableBottom=18;
        public static final int PullToRefresh_ptrDrawableEnd=8;
        public static final int PullToRefresh_ptrDrawableStart=7;
        public static final int PullToRefresh_ptrDrawableTop=17;
        public static final int PullToRefresh_ptrHeaderBackground=1;
        public static final int PullToRefresh_ptrHeaderSubTextColor=3;
        public static final int PullToRefresh_ptrHeaderTextAppearance=10;
        public static final int PullToRefresh_ptrHeaderTextColor=2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
        public static final int PullToRefresh_ptrMode=4;
        public static final int PullToRefresh_ptrOverScroll=9;
        public static final int PullToRefresh_ptrRefreshableViewBackground=0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
        public static final int PullToRefresh_ptrShowIndicator=5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
        public static final int[] PullToZoomListView={0x7f010168, 0x7f010169};
        public static final int PullToZoomListView_isHeadParallax=1;
        public static final int PullToZoomListView_listHeadView=0;
        public static final int[] PullToZoomScrollView={0x7f010165, 0x7f010166, 0x7f010167};
        public static final int PullToZoomScrollView_scrollContentView=1;
        public static final int PullToZoomScrollView_scrollHeadView=0;
        public static final int PullToZoomScrollView_scrollZoomView=2;
        public static final int[] RayLayout={0x7f010164};
        public static final int RayLayout_leftHolderWidth=0;
        public static final int[] RoundAngleImageView={0x7f010029, 0x7f01002a};
        public static final int RoundAngleImageView_roundHeight=1;
        public static final int RoundAngleImageView_roundWidth=0;
        public static final int[] RoundedImageView={0x0101011d, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028};
        public static final int RoundedImageView_android_scaleType=0;
        public static final int RoundedImageView_riv_border_color=3;
        public static final int RoundedImageView_riv_border_width=2;
        public static final int RoundedImageView_riv_corner_radius=1;
        public static final int RoundedImageView_riv_mutate_background=4;
        public static final int RoundedImageView_riv_oval=5;
        public static final int RoundedImageView_riv_tile_mode=6;
        public static final int RoundedImageView_riv_tile_mode_x=7;
        public static final int RoundedImageView_riv_tile_mode_y=8;
        public static final int[] SelectorOptions={0x7f0100fe};
        public static final int SelectorOptions_selectorColor=0;
        public static final int[] ShaderImageView={0x7f01014f, 0x7f010150, 0x7f010151, 0x7f010152, 0x7f010153, 0x7f010154, 0x7f010155, 0x7f010156, 0x7f010157, 0x7f010158, 0x7f010159, 0x7f01015a, 0x7f01015b};
        public static final int ShaderImageView_ShaderImageViewRadius=9;
        public static final int ShaderImageView_ShaderImageViewShape=11;
        public static final int ShaderImageView_arrowPosition=0;
        public static final int ShaderImageView_borderAlpha=7;
        public static final int ShaderImageView_borderColor=5;
        public static final int ShaderImageView_borderType=1;
        public static final int ShaderImageView_borderWidth=6;
        public static final int ShaderImageView_foreground=8;
        public static final int ShaderImageView_square=4;
        public static final int ShaderImageView_strokeCap=2;
        public static final int ShaderImageView_strokeJoin=3;
        public static final int ShaderImageView_strokeMiter=12;
        public static final int ShaderImageView_triangleHeight=10;
        public static final int[] ShimmerView={0x7f0100d3};
        public static final int ShimmerView_reflectionColor=0;
        public static final int[] ShowcaseView={0x7f0100f3, 0x7f0100f4, 0x7f0100f5, 0x7f0100f6, 0x7f0100f7, 0x7f0100f8, 0x7f0100f9, 0x7f0100fa, 0x7f0100fb, 0x7f0100fc};
        public static final int ShowcaseView_sv_backgroundColor=0;
        public static final int ShowcaseView_sv_buttonBackgroundColor=3;
        public static final int ShowcaseView_sv_buttonForegroundColor=4;
        public static final int ShowcaseView_sv_buttonText=5;
        public static final int ShowcaseView_sv_detailTextAppearance=6;
        public static final int ShowcaseView_sv_detailTextColor=1;
        public static final int ShowcaseView_sv_showcaseColor=8;
        public static final int ShowcaseView_sv_tintButtonColor=9;
        public static final int ShowcaseView_sv_titleTextAppearance=7;
        public static final int ShowcaseView_sv_titleTextColor=2;
        public static final int[] SignaturePad={0x7f01015e, 0x7f01015f, 0x7f010160};
        public static final int SignaturePad_maxWidth=0;
        public static final int SignaturePad_penColor=1;
        public static final int SignaturePad_velocityFilterWeight=2;
        public static final int[] SliderLayout={0x7f0100a3, 0x7f0100a4, 0x7f0100a5, 0x7f0100a6};
        public static final int SliderLayout_auto_cycle=1;
        public static final int SliderLayout_indicator_visibility=0;
        public static final int SliderLayout_pager_animation=2;
        public static final int SliderLayout_pager_animation_span=3;
        public static final int[] SlidingMenu={0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a};
        public static final int SlidingMenu_behindOffset=3;
        public static final int SlidingMenu_behindScrollScale=5;
        public static final int SlidingMenu_behindWidth=4;
        public static final int SlidingMenu_fadeDegree=11;
        public static final int SlidingMenu_fadeEnabled=10;
        public static final int SlidingMenu_mode=0;
        public static final int SlidingMenu_selectorDrawable=13;
        public static final int SlidingMenu_selectorEnabled=12;
        public static final int SlidingMenu_shadowDrawable=8;
        public static final int SlidingMenu_shadowWidth=9;
        public static final int SlidingMenu_touchModeAbove=6;
        public static final int SlidingMenu_touchModeBehind=7;
        public static final int SlidingMenu_viewAbove=1;
        public static final int SlidingMenu_viewBehind=2;
        public static final int[] SmoothProgressBar={0x7f0100be, 0x7f0100bf, 0x7f0100c0, 0x7f0100c1, 0x7f0100c2, 0x7f0100c3, 0x7f0100c4, 0x7f0100c5, 0x7f0100c6, 0x7f0100c7, 0x7f0100c8, 0x7f0100c9, 0x7f0100ca, 0x7f0100cb, 0x7f0100cc};
        public static final int SmoothProgressBar_spbStyle=0;
        public static final int SmoothProgressBar_spb_background=13;
        public static final int SmoothProgressBar_spb_color=1;
        public static final int SmoothProgressBar_spb_colors=11;
        public static final int SmoothProgressBar_spb_generate_background_with_colors=14;
        public static final int SmoothProgressBar_spb_interpolator=8;
        public static final int SmoothProgressBar_spb_mirror_mode=10;
        public static final int SmoothProgressBar_spb_progressiveStart_activated=12;
        public static final int SmoothProgressBar_spb_progressiveStart_speed=6;
        public static final int SmoothProgressBar_spb_progressiveStop_speed=7;
        public static final int SmoothProgressBar_spb_reversed=9;
        public static final int SmoothProgressBar_spb_sections_count=4;
        public static final int SmoothProgressBar_spb_speed=5;
        public static final int SmoothProgressBar_spb_stroke_separator_length=3;
        public static final int SmoothProgressBar_spb_stroke_width=2;
        public static final int[] SpanVariableGridView={0x7f0100d4, 0x7f0100d5};
        public static final int SpanVariableGridView_itemMargin=1;
        public static final int SpanVariableGridView_numColumns=0;
        public static final int[] StaggeredGridView={0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007};
        public static final int StaggeredGridView_column_count=0;
        public static final int StaggeredGridView_column_count_landscape=2;
        public static final int StaggeredGridView_column_count_portrait=1;
        public static final int StaggeredGridView_grid_paddingBottom=7;
        public static final int StaggeredGridView_grid_paddingLeft=4;
        public static final int StaggeredGridView_grid_paddingRight=5;
        public static final int StaggeredGridView_grid_paddingTop=6;
        public static final int StaggeredGridView_item_margin=3;
        public static final int[] SwipeBackLayout={0x7f0100cd, 0x7f0100ce, 0x7f0100cf, 0x7f0100d0, 0x7f0100d1};
        public static final int SwipeBackLayout_edge_flag=1;
        public static final int SwipeBackLayout_edge_size=0;
        public static final int SwipeBackLayout_shadow_bottom=4;
        public static final int SwipeBackLayout_shadow_left=2;
        public static final int SwipeBackLayout_shadow_right=3;
        public static final int[] SwipeLayout={0x7f0100a1, 0x7f0100a2};
        public static final int SwipeLayout_drag_edge=0;
        public static final int SwipeLayout_show_mode=1;
        public static final int[] Themes={0x7f0100bc, 0x7f0100bd};
        public static final int Themes_PagerIndicatorStyle=1;
        public static final int Themes_SliderStyle=0;
        public static final int[] View={0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071, 0x7f010072, 0x7f010073};
        public static final int View_accessibilityFocusable=66;
        public static final int View_alpha=50;
        public static final int View_clickable=36;
        public static final int View_contentDescription=47;
        public static final int View_drawingCacheQuality=40;
        public static final int View_duplicateParentState=42;
        public static final int View_fadeScrollbars=18;
        public static final int View_fadingEdge=28;
        public static final int View_fadingEdgeLength=30;
        public static final int View_filterTouchesWhenObscured=39;
        public static final int View_fitsSystemWindows=14;
        public static final int View_focusable=11;
        public static final int View_focusableInTouchMode=12;
        public static final int View_hapticFeedbackEnabled=46;
        public static final int View_id=0;
        public static final int View_importantForAccessibility=65;
        public static final int View_isScrollContainer=17;
        public static final int View_keepScreenOn=41;
        public static final int View_layerType=61;
        public static final int View_layoutDirection=62;
        public static final int View_longClickable=37;
        public static final int View_minHeight=43;
        public static final int View_minWidth=44;
        public static final int View_nextFocusDown=34;
        public static final int View_nextFocusForward=35;
        public static final int View_nextFocusLeft=31;
        public static final int View_nextFocusRight=32;
        public static final int View_nextFocusUp=33;
        public static final int View_onClick=48;
        public static final int View_overScrollMode=49;
        public static final int View_padding=4;
        public static final int View_paddingBottom=8;
        public static final int View_paddingEnd=10;
        public static final int View_paddingLeft=5;
        public static final int View_paddingRight=7;
        public static final int View_paddingStart=9;
        public static final int View_paddingTop=6;
        public static final int View_requiresFadingEdge=29;
        public static final int View_rotation=55;
        public static final int View_rotationX=56;
        public static final int View_rotationY=57;
        public static final int View_saveEnabled=38;
        public static final int View_scaleX=58;
        public static final int View_scaleY=59;
        public static final int View_scrollX=2;
        public static final int View_scrollY=3;
        public static final int View_scrollbarAlwaysDrawHorizontalTrack=26;
        public static final int View_scrollbarAlwaysDrawVerticalTrack=27;
        public static final int View_scrollbarDefaultDelayBeforeFade=20;
        public static final int View_scrollbarFadeDuration=19;
        public static final int View_scrollbarSize=21;
        public static final int View_scrollbarStyle=16;
        public static final int View_scrollbarThumbHorizontal=22;
        public static final int View_scrollbarThumbVertical=23;
        public static final int View_scrollbarTrackHorizontal=24;
        public static final int View_scrollbarTrackVertical=25;
        public static final int View_scrollbars=15;
        public static final int View_soundEffectsEnabled=45;
        public static final int View_tag=1;
        public static final int View_textAlignment=64;
        public static final int View_textDirection=63;
        public static final int View_transformPivotX=53;
        public static final int View_transformPivotY=54;
        public static final int View_translationX=51;
        public static final int View_translationY=52;
        public static final int View_verticalScrollbarPosition=60;
        public static final int View_visibility=13;
        public static final int[] ViewGroup={0x7f010074, 0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a, 0x7f01007b, 0x7f01007c, 0x7f01007d};
        public static final int ViewGroup_addStatesFromChildren=7;
        public static final int ViewGroup_alwaysDrawnWithCache=6;
        public static final int ViewGroup_animateLayoutChanges=0;
        public static final int ViewGroup_animationCache=4;
        public static final int ViewGroup_clipChildren=1;
        public static final int ViewGroup_clipToPadding=2;
        public static final int ViewGroup_descendantFocusability=8;
        public static final int ViewGroup_layoutAnimation=3;
        public static final int ViewGroup_persistentDrawingCache=5;
        public static final int ViewGroup_splitMotionEvents=9;
        public static final int[] calendar_cell={0x7f0100dd, 0x7f0100de, 0x7f0100df, 0x7f0100e0, 0x7f0100e1, 0x7f0100e2, 0x7f0100e3};
        public static final int calendar_cell_state_current_month=1;
        public static final int calendar_cell_state_highlighted=6;
        public static final int calendar_cell_state_range_first=3;
        public static final int calendar_cell_state_range_last=5;
        public static final int calendar_cell_state_range_middle=4;
        public static final int calendar_cell_state_selectable=0;
        public static final int calendar_cell_state_today=2;
        public static final int[] roundedimageview={0x7f010008, 0x7f010009, 0x7f01000a};
        public static final int roundedimageview_border_inside_color=1;
        public static final int roundedimageview_border_outside_color=2;
        public static final int roundedimageview_border_thickness=0;
        public static final int[] supergridview={0x7f010114, 0x7f010115, 0x7f010116};
        public static final int supergridview_supergv__columns=0;
        public static final int supergridview_supergv__horizontalSpacing=2;
        public static final int supergridview_supergv__verticalSpacing=1;
        public static final int[] superlistview={0x7f010106, 0x7f010107, 0x7f010108, 0x7f010109, 0x7f01010a, 0x7f01010b, 0x7f01010c, 0x7f01010d, 0x7f01010e, 0x7f01010f, 0x7f010110, 0x7f010111, 0x7f010112, 0x7f010113};
        public static final int superlistview_superlv__empty=1;
        public static final int superlistview_superlv__listClipToPadding=6;
        public static final int superlistview_superlv__listDivider=4;
        public static final int superlistview_superlv__listDividerHeight=5;
        public static final int superlistview_superlv__listPadding=7;
        public static final int superlistview_superlv__listPaddingBottom=9;
        public static final int superlistview_superlv__listPaddingLeft=10;
        public static final int superlistview_superlv__listPaddingRight=11;
        public static final int superlistview_superlv__listPaddingTop=8;
        public static final int superlistview_superlv__listSelector=0;
        public static final int superlistview_superlv__moreProgress=2;
        public static final int superlistview_superlv__progress=3;
        public static final int superlistview_superlv__scrollbarStyle=12;
        public static final int superlistview_superlv_mainLayoutID=13;
        public static final int[] twowayview_DividerItemDecoration={0x01010129, 0x7f01016d, 0x7f01016e};
        public static final int twowayview_DividerItemDecoration_android_divider=0;
        public static final int twowayview_DividerItemDecoration_twowayview_horizontalDivider=2;
        public static final int twowayview_DividerItemDecoration_twowayview_verticalDivider=1;
        public static final int[] twowayview_GridLayoutManager={0x7f01016b, 0x7f01016c};
        public static final int twowayview_GridLayoutManager_twowayview_numColumns=0;
        public static final int twowayview_GridLayoutManager_twowayview_numRows=1;
        public static final int[] twowayview_SpacingItemDecoration={0x01010114, 0x01010115};
        public static final int twowayview_SpacingItemDecoration_android_horizontalSpacing=0;
        public static final int twowayview_SpacingItemDecoration_android_verticalSpacing=1;
        public static final int[] twowayview_SpannableGridViewChild={0x7f010170, 0x7f010171};
        public static final int twowayview_SpannableGridViewChild_twowayview_colSpan=0;
        public static final int twowayview_SpannableGridViewChild_twowayview_rowSpan=1;
        public static final int[] twowayview_StaggeredGridViewChild={0x7f01016f};
        public static final int twowayview_StaggeredGridViewChild_twowayview_span=0;
        public static final int[] twowayview_TwoWayLayoutManager={0x010100c4};
        public static final int twowayview_TwoWayLayoutManager_android_orientation=0;
        public static final int[] twowayview_TwoWayView={0x7f01016a};
        public static final int twowayview_TwoWayView_twowayview_layoutManager=0;
    }
}
