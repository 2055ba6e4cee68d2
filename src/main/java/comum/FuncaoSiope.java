package comum;

import componente.Acesso;
import java.util.ArrayList;
import java.util.List;

public class FuncaoSiope {

    /**
     * No method shown here uses this. The code lists are fixed and need no database access, so a
     * FuncaoSiope built with the no-argument constructor returns the same lists.
     */
    private Acesso acesso;

    /**
     * Starts at 0, not null, so reading it never needs a null check. No method shown here reads or
     * sets it.
     */
    private Integer exercicio = 0;

    /**
     * Construtor padrão
     */
    public FuncaoSiope() {
    }

    /**
     * construtor
     *
     * @param acesso
     */
    public FuncaoSiope(Acesso acesso) {
        this.acesso = acesso;
    }

    /**
     * Returns null when the object was built with the no-argument constructor and setAcesso was
     * never called.
     */
    public Acesso getAcesso() {
        return acesso;
    }

    public void setAcesso(Acesso acesso) {
        this.acesso = acesso;
    }

    //gestao escolar
    public List getCodPlanilha116PDDElst() {
        // Every call builds and returns a new ArrayList, so a caller may add to it or remove from
        // it without changing what later calls return.
        List<String> _lst = new ArrayList<>();
        _lst.add("982");
        _lst.add("997");
        _lst.add("998");
        _lst.add("999");
        _lst.add("1000");
        _lst.add("1001");
        _lst.add("1002");
        _lst.add("1003");
        _lst.add("1004");
        // Codes are kept in the order they are added, not in numeric order. Insertion order is
        // what callers iterate, so a new code placed here changes the position of every later
        // entry.
        _lst.add("1147");        
        _lst.add("1148");        
        _lst.add("1005");        
        _lst.add("1006");
        _lst.add("983");
        _lst.add("1007");
        _lst.add("1008");
        _lst.add("1009");
        _lst.add("1010");
        _lst.add("1011");
        _lst.add("1012");
        _lst.add("1013");
        _lst.add("1014");
        _lst.add("1149");        
        _lst.add("1150");        
        _lst.add("1015");        
        _lst.add("1016");
        _lst.add("984");
        _lst.add("1017");
        _lst.add("1018");
        _lst.add("1019");
        _lst.add("1020");
        _lst.add("1021");
        _lst.add("1022");
        _lst.add("1023");
        _lst.add("1024");
        _lst.add("1151");        
        _lst.add("1026");        
        _lst.add("985");
        _lst.add("1027");
        _lst.add("1028");
        _lst.add("1029");
        _lst.add("1030");
        _lst.add("1031");
        _lst.add("1032");
        _lst.add("1033");
        _lst.add("1034");
        _lst.add("1152");
        _lst.add("1035");
        _lst.add("1036");
        _lst.add("986");
        _lst.add("1037");
        _lst.add("1038");
        _lst.add("1039");
        _lst.add("1040");
        _lst.add("1041");
        _lst.add("1042");
        _lst.add("1043");
        _lst.add("1044");
        _lst.add("1153");
        _lst.add("1045");
        _lst.add("1046");

        return _lst;
    }

    //alimentacao escolar
    public List getCodPlanilha117PNAElst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("867");
        _lst.add("870");
        _lst.add("871");
        _lst.add("880");
        _lst.add("883");
        _lst.add("884");
        _lst.add("893");
        _lst.add("904");
        _lst.add("907");
        _lst.add("916");
        _lst.add("919");

        return _lst;
    }

    //transporte
    public List getCodPlanilha118PNATElst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("931");
        _lst.add("932");
        _lst.add("933");
        _lst.add("944");
        _lst.add("945");
        _lst.add("946");
        _lst.add("957");
        _lst.add("968");
        _lst.add("969");
        _lst.add("980");
        _lst.add("981");

        return _lst;
    }

    /**
     * This list follows the same layout as getCodPlanilha116PDDElst and getCodPlanilha120lst. Each
     * block starts with one code below 1000 (992 to 996), followed by its detail codes. A change
     * to one block's shape is not mirrored in the other lists automatically.
     */
    public List getCodPlanilha119FNDElst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("992");
        _lst.add("1097");
        _lst.add("1098");
        _lst.add("1099");
        _lst.add("1100");
        _lst.add("1101");
        _lst.add("1102");
        _lst.add("1103");
        _lst.add("1104");
        _lst.add("1161");
        _lst.add("1162");
        _lst.add("1105");
        _lst.add("1106");
        _lst.add("993");
        _lst.add("1107");
        _lst.add("1108");
        _lst.add("1109");
        _lst.add("1110");
        _lst.add("1111");
        _lst.add("1112");
        _lst.add("1113");
        _lst.add("1114");
        _lst.add("1163");
        _lst.add("1164");
        _lst.add("1115");
        _lst.add("1116");
        _lst.add("994");
        _lst.add("1117");
        _lst.add("1118");
        _lst.add("1119");
        _lst.add("1120");
        _lst.add("1121");
        _lst.add("1122");
        _lst.add("1123");
        _lst.add("1124");
        _lst.add("1125");
        _lst.add("1126");
        _lst.add("995");
        _lst.add("1127");
        _lst.add("1128");
        _lst.add("1129");
        _lst.add("1130");
        _lst.add("1131");
        _lst.add("1132");
        _lst.add("1133");
        _lst.add("1134");
        _lst.add("1165");
        _lst.add("1135");
        _lst.add("1136");
        _lst.add("996");
        _lst.add("1137");
        _lst.add("1138");
        _lst.add("1139");
        _lst.add("1140");
        _lst.add("1141");
        _lst.add("1142");
        _lst.add("1143");
        _lst.add("1144");
        _lst.add("1166");
        _lst.add("1145");
        _lst.add("1146");

        return _lst;
    }

    /**
     * The five leading codes 987 to 991 each open one block of detail codes, matching the 982 to
     * 986 pattern of the PDDE list.
     */
    public List getCodPlanilha120lst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("987");
        _lst.add("1047");
        _lst.add("1048");
        _lst.add("1049");
        _lst.add("1050");
        _lst.add("1051");
        _lst.add("1052");
        _lst.add("1053");
        _lst.add("1054");
        _lst.add("1154");
        _lst.add("1155");
        _lst.add("1055");
        _lst.add("1056");
        _lst.add("988");
        _lst.add("1057");
        _lst.add("1058");
        _lst.add("1059");
        _lst.add("1060");
        _lst.add("1061");
        _lst.add("1062");
        _lst.add("1063");
        _lst.add("1064");
        _lst.add("1156");
        _lst.add("1157");
        _lst.add("1065");
        _lst.add("1066");
        _lst.add("989");
        _lst.add("1067");
        _lst.add("1068");
        _lst.add("1069");
        _lst.add("1070");
        _lst.add("1071");
        _lst.add("1072");
        _lst.add("1073");
        _lst.add("1074");
        _lst.add("1158");
        _lst.add("1076");
        _lst.add("990");
        _lst.add("1077");
        _lst.add("1078");
        _lst.add("1079");
        _lst.add("1080");
        _lst.add("1081");
        _lst.add("1082");
        _lst.add("1083");
        _lst.add("1084");
        _lst.add("1159");
        _lst.add("1085");
        _lst.add("1086");
        _lst.add("991");
        _lst.add("1087");
        _lst.add("1088");
        _lst.add("1089");
        _lst.add("1090");
        _lst.add("1091");
        _lst.add("1092");
        _lst.add("1093");
        _lst.add("1094");
        _lst.add("1160");
        _lst.add("1095");
        _lst.add("1096");

        return _lst;
    }
    
    /**
     * This list runs mostly in consecutive codes from 1167 to 1245, but not all of them: 1192 and
     * 1195 are not added. A range check such as code >= 1167 && code <= 1245 would therefore not
     * match this list.
     */
    public List getCodPlanilha190ORDElst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("1167");
        _lst.add("1168");
        _lst.add("1169");
        _lst.add("1170");
        _lst.add("1171");
        _lst.add("1172");
        _lst.add("1173");
        _lst.add("1174");
        _lst.add("1175");
        _lst.add("1176");
        _lst.add("1177");
        _lst.add("1178");
        _lst.add("1179");
        _lst.add("1180");
        _lst.add("1181");
        _lst.add("1182");
        _lst.add("1183");
        _lst.add("1184");
        _lst.add("1185");
        _lst.add("1186");
        _lst.add("1187");
        _lst.add("1188");
        _lst.add("1189");
        _lst.add("1190");
        _lst.add("1191");
        _lst.add("1193");
        _lst.add("1194");
        _lst.add("1196");
        _lst.add("1197");
        _lst.add("1198");
        _lst.add("1199");
        _lst.add("1200");
        _lst.add("1201");
        _lst.add("1202");
        _lst.add("1203");
        _lst.add("1204");
        _lst.add("1205");
        _lst.add("1206");
        _lst.add("1207");
        _lst.add("1208");
        _lst.add("1209");
        _lst.add("1210");
        _lst.add("1211");
        _lst.add("1212");
        _lst.add("1213");
        _lst.add("1214");
        _lst.add("1215");
        _lst.add("1216");
        _lst.add("1217");
        _lst.add("1218");
        _lst.add("1219");
        _lst.add("1220");
        _lst.add("1221");
        _lst.add("1222");
        _lst.add("1223");
        _lst.add("1224");
        _lst.add("1225");
        _lst.add("1226");
        _lst.add("1227");
        _lst.add("1228");
        _lst.add("1229");
        _lst.add("1230");
        _lst.add("1231");
        _lst.add("1232");
        _lst.add("1233");
        _lst.add("1234");
        _lst.add("1235");
        _lst.add("1236");
        _lst.add("1237");
        _lst.add("1238");
        _lst.add("1239");
        _lst.add("1240");
        _lst.add("1241");
        _lst.add("1242");
        _lst.add("1243");
        _lst.add("1244");
        _lst.add("1245");

        return _lst;
    }


    /**
     * Single-code lists like this one still return a List rather than a String, so callers can
     * treat every planilha the same way, for example with one IN-style lookup or loop.
     */
    public List getCodPlanilha242lst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("664");

        return _lst;
    }

    public List getCodPlanilha243lst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("665");

        return _lst;
    }

    public List getCodPlanilha271lst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("238");

        return _lst;
    }

    public List getCodPlanilha272lst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("239");

        return _lst;
    }

    public List getCodPlanilha273lst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("240");

        return _lst;
    }

    public List getCodPlanilha274lst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("173");

        return _lst;
    }

    /**
     * Codes of very different sizes ("241", "3", "50") are mixed. As strings they sort lexically
     * ("3" after "246"), so any caller that sorts this list gets a different order than numeric
     * sorting would give.
     */
    public List getCodPlanilha361lst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("241");
        _lst.add("3");
        _lst.add("242");
        _lst.add("243");
        _lst.add("244");
        _lst.add("4");
        _lst.add("245");
        _lst.add("5");
        _lst.add("50");
        _lst.add("7");
        _lst.add("246");
        _lst.add("620");
        _lst.add("621");
        _lst.add("622");
        _lst.add("623");
        _lst.add("624");

        return _lst;
    }

    public List getCodPlanilha361FUNDEBlst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("341");
        _lst.add("30");
        // The value 342 is added twice here, so this list has 18 entries with 17 distinct codes.
        // Callers that count entries, or build one query parameter per entry, will see the repeat
        // unless they deduplicate.
        _lst.add("342");
        _lst.add("342");
        _lst.add("343");
        _lst.add("344");
        _lst.add("31");
        _lst.add("345");
        _lst.add("346");
        _lst.add("347");
        _lst.add("32");
        _lst.add("129");
        _lst.add("348");
        _lst.add("630");
        _lst.add("631");
        _lst.add("632");
        _lst.add("633");
        _lst.add("634");

        return _lst;
    }

    /**
     * The codes 700 and 701 sit between 189 and 258 in insertion order. Position, not value, is
     * what defines their place in this list.
     */
    public List getCodPlanilha362lst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("252");
        _lst.add("186");
        _lst.add("253");
        _lst.add("254");
        _lst.add("255");
        _lst.add("187");
        _lst.add("256");
        _lst.add("257");
        _lst.add("188");
        _lst.add("189");
        _lst.add("700");
        _lst.add("701");
        _lst.add("258");

        return _lst;
    }

    /**
     * getCodPlanilha364lst follows the same 4-3-4 grouping with different codes. Keep the two
     * lists parallel if one of them changes.
     */
    public List getCodPlanilha363lst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("264");
        _lst.add("265");
        _lst.add("266");
        _lst.add("267");
        _lst.add("283");
        _lst.add("284");
        _lst.add("285");
        _lst.add("296");
        _lst.add("297");
        _lst.add("298");
        _lst.add("299");

        return _lst;
    }

    public List getCodPlanilha364lst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("268");
        _lst.add("269");
        _lst.add("270");
        _lst.add("271");
        _lst.add("286");
        _lst.add("287");
        _lst.add("288");
        _lst.add("306");
        _lst.add("307");
        _lst.add("308");
        _lst.add("309");

        return _lst;
    }

    /**
     * All codes from 721 to 737 inclusive, 17 in total.
     */
    public List getCodPlanilha365CFUNDEBlst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("721");
        _lst.add("722");
        _lst.add("723");
        _lst.add("724");
        _lst.add("725");
        _lst.add("726");
        _lst.add("727");
        _lst.add("728");
        _lst.add("729");
        _lst.add("730");
        _lst.add("731");
        _lst.add("732");
        _lst.add("733");
        _lst.add("734");
        _lst.add("735");
        _lst.add("736");
        _lst.add("737");

        return _lst;
    }

    /**
     * Unlike the FUNDEB variant, which runs 721 to 737 without gaps, this list skips 717. It holds
     * 16 codes, not 17.
     */
    public List getCodPlanilha365Clst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("703");
        _lst.add("704");
        _lst.add("705");
        _lst.add("706");
        _lst.add("707");
        _lst.add("708");
        _lst.add("709");
        _lst.add("710");
        _lst.add("711");
        _lst.add("712");
        _lst.add("713");
        _lst.add("714");
        _lst.add("715");
        _lst.add("716");
        _lst.add("718");
        _lst.add("719");

        return _lst;
    }

}
