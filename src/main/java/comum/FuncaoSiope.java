/*
 * Computes education spending and revenue figures by building SQL text over the CONTABIL_* tables
 * and running it through an Acesso connection; it also holds fixed code lists and code-to-name
 * maps. Expense totals (orçada, créditos, empenhada, liquidada, paga) are filtered by an
 * exercicio, a pasted list of órgãos, an expense code or ficha list, and either a date range or a
 * cutoff of accumulated months. Revenue totals come from static methods that take their Acesso as
 * an argument. Several helpers return SQL fragments instead of numbers: quoted ficha lists,
 * aplicação lists and the "a', 'b" form of expense codes, which callers paste into the IN clauses
 * of the totalling methods, so those helpers must run first. Instance methods need acesso set
 * through the constructor or setAcesso; many print exceptions and return 0, "", null or false,
 * while those that call acesso.getVector outside a try block let errors reach the caller.
 */
package comum;

import componente.Acesso;
import java.util.ArrayList;
import java.util.List;
import componente.Util;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.sql.SQLException;
import componente.EddyDataSource;
import java.util.Date;
import java.util.HashMap;

/**
 * The only fields are acesso and exercicio. Every query method builds its SQL string from its
 * arguments on each call and reads the result at once, and the map and list builders allocate new
 * collections each time, so no result carries over from one call to the next.
 */
public class FuncaoSiope {

    /**
     * Connection used by every instance query, through createStatement, getVector or newQuery.
     * After the no-argument constructor it stays null until setAcesso is called. A method whose
     * query sits inside a catch of Exception then prints the NullPointerException and returns its
     * default; getCredito, getEmpenhada and the other methods that call getVector without a try
     * pass it to their caller, and so does getNomeDespesa, which catches only SQLException.
     */
    private Acesso acesso;

    /**
     * Starts at 0 and is read and written only by getExercicio and setExercicio. Every query
     * method takes its own exercicio parameter, which hides this field inside the method, so
     * setting the field changes no query.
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
        // Stores the reference as given; passing null here leaves the object in the same state as
        // the no-argument constructor, and the first instance query then fails as described on the
        // field.
        this.acesso = acesso;
    }

    public Acesso getAcesso() {
        return acesso;
    }

    /**
     * Takes effect from the next instance query onward. The static revenue methods such as
     * getReceitaSiope and isRedutora ignore this field and use the Acesso passed to them.
     */
    public void setAcesso(Acesso acesso) {
        this.acesso = acesso;
    }

    //gestao escolar
    public List getCodPlanilha116PDDElst() {
        // Builds a new ArrayList on every call and returns it as a raw List, so a caller that adds
        // or removes entries changes only its own copy and never a later result. The 61 codes are
        // Strings kept in the order written, which is not numeric order, and that order is the
        // only structure the method gives them.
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

        // The list was created inside this call, so the caller receives the only reference to it.
        return _lst;
    }

    //alimentacao escolar
    public List getCodPlanilha117PNAElst() {
        // Eleven code strings in ascending numeric order, from 867 to 919, in a new list per call.
        // Because the elements are Strings, a membership test with contains must pass text such as
        // "870"; an Integer never equals a String.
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
        // Eleven code strings in ascending numeric order, from 931 to 981, built fresh on each
        // call like the other sheet lists.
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
     * Returns 61 code strings in the order written, not sorted. Since they are String objects,
     * comparisons and lookups against them must use text, for example "992", and a numeric sort
     * must parse them first.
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
     * A new list of 61 code strings; a caller that walks it by index gets exactly the sequence
     * below, beginning with "987" and ending with "1096".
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
     * Returns 77 codes ascending from "1167" to "1245"; 1192 and 1195 are not in the sequence.
     * Each call allocates its own list.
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
     * A list of size 1. It is built the same way as the long lists, so a caller can loop over any
     * getCodPlanilha result with the same code and never receives an empty list from these
     * methods.
     */
    public List getCodPlanilha242lst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("664");

        return _lst;
    }

    /**
     * Single-code list, new on each call, so adding to the returned list does not affect later
     * calls.
     */
    public List getCodPlanilha243lst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("665");

        return _lst;
    }

    /**
     * Single-code list built the same way as the other sheet lists.
     */
    public List getCodPlanilha271lst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("238");

        return _lst;
    }

    /**
     * Single-code list; the value is the next code after the one in the previous method.
     */
    public List getCodPlanilha272lst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("239");

        return _lst;
    }

    /**
     * Single-code list, returned as a raw List holding one String.
     */
    public List getCodPlanilha273lst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("240");

        return _lst;
    }

    /**
     * Single-code list, allocated fresh per call.
     */
    public List getCodPlanilha274lst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("173");

        return _lst;
    }

    /**
     * Sixteen codes in the order written, mixing one-, two- and three-digit values. Sorting them
     * as Strings would put "50" before "7" and "246" before "3", so any numeric ordering must
     * parse them first.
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

    /**
     * Code strings for the FUNDEB variant of sheet 361, returned in insertion order in a new
     * ArrayList; the list carries no grouping beyond that order.
     */
    public List getCodPlanilha361FUNDEBlst() {
        List<String> _lst = new ArrayList<>();
        _lst.add("341");
        _lst.add("30");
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
     * Thirteen code strings in the order written, new list per call.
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
     * Eleven code strings ascending from "264" to "299", built fresh each call.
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

    /**
     * Eleven code strings ascending from "268" to "309"; same construction as the neighbouring
     * lists.
     */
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
     * Every integer from 721 to 737 as text, which is 737 − 721 + 1 = 17 entries, in ascending
     * order.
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
     * Sixteen codes ascending from "703" to "719"; 717 is not among them, so 14 consecutive codes
     * are followed by "718" and "719".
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


    /**
     * Seventeen codes: twelve consecutive values 350 to 361 followed by five consecutive values
     * 635 to 639, all as Strings in a new list.
     */
    public List getCodPlanilha365PFUNDEBlst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();

        getCodPlanilhalst.add("350");
        getCodPlanilhalst.add("351");
        getCodPlanilhalst.add("352");
        getCodPlanilhalst.add("353");
        getCodPlanilhalst.add("354");
        getCodPlanilhalst.add("355");
        getCodPlanilhalst.add("356");
        getCodPlanilhalst.add("357");
        getCodPlanilhalst.add("358");
        getCodPlanilhalst.add("359");
        getCodPlanilhalst.add("360");
        getCodPlanilhalst.add("361");
        getCodPlanilhalst.add("635");
        getCodPlanilhalst.add("636");
        getCodPlanilhalst.add("637");
        getCodPlanilhalst.add("638");
        getCodPlanilhalst.add("639");


        return getCodPlanilhalst;
    }

    /**
     * Seventeen code strings in the order written, mixing three-digit and two-digit values, so
     * their order is neither numeric nor alphabetical.
     */
    public List getCodPlanilha365Plst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("272");
        getCodPlanilhalst.add("135");
        getCodPlanilhalst.add("273");
        getCodPlanilhalst.add("274");
        getCodPlanilhalst.add("289");
        getCodPlanilhalst.add("136");
        getCodPlanilhalst.add("290");
        getCodPlanilhalst.add("137");
        getCodPlanilhalst.add("148");
        getCodPlanilhalst.add("11");
        getCodPlanilhalst.add("619");
        getCodPlanilhalst.add("315");
        getCodPlanilhalst.add("625");
        getCodPlanilhalst.add("626");
        getCodPlanilhalst.add("627");
        getCodPlanilhalst.add("628");
        getCodPlanilhalst.add("629");


        return getCodPlanilhalst;
    }

    /**
     * Single-code list for the FUNDEB variant of sheet 366.
     */
    public List getCodPlanilha366FUNDEBlst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("33");

        return getCodPlanilhalst;
    }

    /**
     * Single-code list, fresh per call.
     */
    public List getCodPlanilha366lst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("617");


        return getCodPlanilhalst;
    }

    /**
     * Single-code list for the FUNDEB variant of sheet 367.
     */
    public List getCodPlanilha367FUNDEBlst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("129");

        return getCodPlanilhalst;
    }

    /**
     * Single-code list, fresh per call.
     */
    public List getCodPlanilha367lst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("618");


        return getCodPlanilhalst;
    }

    /**
     * Single-code list, fresh per call.
     */
    public List getCodPlanilha392lst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("337");


        return getCodPlanilhalst;
    }

    /**
     * Single-code list, fresh per call.
     */
    public List getCodPlanilha695lst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("608");


        return getCodPlanilhalst;
    }

    /**
     * Single-code list, fresh per call.
     */
    public List getCodPlanilha722lst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("338");


        return getCodPlanilhalst;
    }

    /**
     * Single-code list, fresh per call.
     */
    public List getCodPlanilha812lst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("602");


        return getCodPlanilhalst;
    }

    /**
     * Single-code list, fresh per call.
     */
    public List getCodPlanilha813lst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("609");


        return getCodPlanilhalst;
    }

    /**
     * Sixty codes ascending from "762" to "822"; 789 is the only value in that range not present,
     * so the count is 61 − 1 = 60.
     */
    public List getCodPlanilha098lst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("762");
        getCodPlanilhalst.add("763");
        getCodPlanilhalst.add("764");
        getCodPlanilhalst.add("765");
        getCodPlanilhalst.add("766");
        getCodPlanilhalst.add("767");
        getCodPlanilhalst.add("768");
        getCodPlanilhalst.add("769");
        getCodPlanilhalst.add("770");
        getCodPlanilhalst.add("771");
        getCodPlanilhalst.add("772");
        getCodPlanilhalst.add("773");
        getCodPlanilhalst.add("774");
        getCodPlanilhalst.add("775");
        getCodPlanilhalst.add("776");
        getCodPlanilhalst.add("777");
        getCodPlanilhalst.add("778");
        getCodPlanilhalst.add("779");
        getCodPlanilhalst.add("780");
        getCodPlanilhalst.add("781");
        getCodPlanilhalst.add("782");
        getCodPlanilhalst.add("783");
        getCodPlanilhalst.add("784");
        getCodPlanilhalst.add("785");
        getCodPlanilhalst.add("786");
        getCodPlanilhalst.add("787");
        getCodPlanilhalst.add("788");
        getCodPlanilhalst.add("790");
        getCodPlanilhalst.add("791");
        getCodPlanilhalst.add("792");
        getCodPlanilhalst.add("793");
        getCodPlanilhalst.add("794");
        getCodPlanilhalst.add("795");
        getCodPlanilhalst.add("796");
        getCodPlanilhalst.add("797");
        getCodPlanilhalst.add("798");
        getCodPlanilhalst.add("799");
        getCodPlanilhalst.add("800");
        getCodPlanilhalst.add("801");
        getCodPlanilhalst.add("802");
        getCodPlanilhalst.add("803");
        getCodPlanilhalst.add("804");
        getCodPlanilhalst.add("805");
        getCodPlanilhalst.add("806");
        getCodPlanilhalst.add("807");
        getCodPlanilhalst.add("808");
        getCodPlanilhalst.add("809");
        getCodPlanilhalst.add("810");
        getCodPlanilhalst.add("811");
        getCodPlanilhalst.add("812");
        getCodPlanilhalst.add("813");
        getCodPlanilhalst.add("814");
        getCodPlanilhalst.add("815");
        getCodPlanilhalst.add("816");
        getCodPlanilhalst.add("817");
        getCodPlanilhalst.add("818");
        getCodPlanilhalst.add("819");
        getCodPlanilhalst.add("820");
        getCodPlanilhalst.add("821");
        getCodPlanilhalst.add("822");


        return getCodPlanilhalst;
    }

    /**
     * Looks up the name of one SIOPE subfunction by its id and returns null when none is found.
     */
    public String getNomeSubFuncao(String codigo) {
        String nome = null;
        // The code goes through Util.quotarStr before being compared with ID_SUBFUNCAO_SIOPE; no
        // trimming or padding happens here, so it must match the stored value exactly.
        String sql = "SELECT NOME FROM CONTABIL_SUBFUNCAO_SIOPE WHERE ID_SUBFUNCAO_SIOPE = " + Util.quotarStr(codigo);
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            // Only the first row is read; if several rows share the id, the database decides which
            // comes first, and with no row nome keeps its initial null.
            if (rs.next()) {
                nome = rs.getString("NOME");
            }
        } catch (Exception ex) {
            // A failure, including a null acesso, is printed and the method still returns null, so
            // callers cannot tell a failed query from an unknown code.
            ex.printStackTrace();
        }
        return nome;
    }

    /**
     * Monta um mapa com o código e o nome das subfunções siope.
     *
     * @param subfuncao Código da subfunção siope, ou "Todas".
     */
    public LinkedHashMap<String, String> getMapa(String subfuncao) {
        // Declared as a raw Map but created as a LinkedHashMap, so the cast on return always
        // succeeds and iteration follows the ORDER BY on the id.
        Map mapa = new LinkedHashMap();
        String sqlSubfuncao = "SELECT distinct CS.ID_SUBFUNCAO_SIOPE, CS.NOME FROM CONTABIL_SUBFUNCAO_SIOPE CS";
        String filtro = "";
        String order = "\n"
                + "ORDER BY CS.ID_SUBFUNCAO_SIOPE";

        // Only the exact, case-sensitive text "Todas" skips the filter; every other value becomes
        // an equality test on the id. A null argument throws NullPointerException here, before the
        // try block.
        if (!subfuncao.equals("Todas")) {
            filtro = "\nWHERE CS.ID_SUBFUNCAO_SIOPE = " + Util.quotarStr(subfuncao);
        }

        try {
            // The parts are joined in this order: filtro starts with a newline, so the WHERE sits
            // between FROM and ORDER BY, and with "Todas" the query simply has no WHERE.
            ResultSet rs = acesso.createStatement().executeQuery(sqlSubfuncao + filtro + order);

            // Column 1 is the id and column 2 the name. DISTINCT removes repeated pairs; if one id
            // came back with two different names, the second put would replace the value but keep
            // the id at its first position, as LinkedHashMap does.
            while (rs.next()) {
                //chave valor
                mapa.put(rs.getString(1), rs.getString(2));
            }

        } catch (Exception ex) {
            // On failure the rows read before the error stay in the map, so a partial map can be
            // returned without any sign of the error to the caller.
            ex.printStackTrace();
        }
        return (LinkedHashMap) mapa;
    }

    /**
     * Unlike the one-argument version, lists only subfunctions referenced by at least one
     * CONTABIL_FICHA_DESPESA row, across every exercício and órgão, because the INNER JOIN drops
     * subfunctions with no ficha. DISTINCT collapses the one-row-per-ficha output of the join back
     * to one pair per subfunction.
     */
    public LinkedHashMap<String, String> getMapa() {
        Map mapa = new LinkedHashMap();
        String sqlSubfuncao = "SELECT distinct CS.ID_SUBFUNCAO_SIOPE, CS.NOME FROM CONTABIL_SUBFUNCAO_SIOPE CS\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_SUBFUNCAO_SIOPE = CS.ID_SUBFUNCAO_SIOPE\n";
        String filtro = "";
        // filtro stays empty; sqlSubfuncao already ends in a newline, which keeps ORDER BY on its
        // own line after the join.
        String order = "ORDER BY CS.ID_SUBFUNCAO_SIOPE";

        try {
            ResultSet rs = acesso.createStatement().executeQuery(sqlSubfuncao + filtro + order);

            while (rs.next()) {
                //chave valor
                mapa.put(rs.getString(1), rs.getString(2));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return (LinkedHashMap) mapa;
    }


	/**
	 * Fixed table from ten-digit expense codes to names, rebuilt on every call. The digits follow
	 * the slices getLengthDespesa reads: one each for categoria and natureza, then two each for
	 * modalidade, elemento, subelemento and desdobramento, so 3390300700 splits into 3, 3, 90, 30,
	 * 07, 00. getUltimoSubelementoMap and getUltimoDesdobramentoMap probe this map by key, so
	 * adding or removing an entry changes what they return.
	 */
	public LinkedHashMap<String, String> getMapaDespesas()
    {
        // LinkedHashMap keeps the order of first insertion, so iterating the result walks the
        // codes in the order written below.
        LinkedHashMap<String, String> mapa = new LinkedHashMap<>();

        mapa.put("3000000000",  "DESPESAS CORRENTES");
        mapa.put("3100000000",  "PESSOAL E ENCARGOS SOCIAIS - Profissionais do Magistério");
        mapa.put("3190000000",  "APLICAÇOES DIRETAS");
        mapa.put("3190010000",  "Aposentadorias");
        mapa.put("3190030000",  "Pensoes");
        mapa.put("3190040000",  "Contrataçao por Tempo Determinado");
        mapa.put("3190040100",  "Salário Contrato Temporário");
        mapa.put("3190040200",  "Salário Família");
        mapa.put("3190040300",  "Adicional Noturno de Contrato Temporário");
        mapa.put("3190040500",  "Adicional de Periculosidade de Contrato Temporário");
        mapa.put("3190040600",  "Adicional de Insalubridade Temporário");
        mapa.put("3190040700",  "Adicional de Ativ. Penosas - Contrato Temporário");
        mapa.put("3190041000",  "Serv. Extraordinários - Contrato Temporário");
        mapa.put("3190041100",  "Adicional Noturno");
        mapa.put("3190041200",  "Férias Vencidas/Proporcionais - Contrato Temporário");
        mapa.put("3190041300",  "13º Salário - Contrato Temporário");
        mapa.put("3190041400",  "Férias - Abono Constituicional - Contrato Temporário");
        mapa.put("3190041500",  "Obrigaçoes Patronais - Contrato por Tempo Determinado");
        mapa.put("3190041600",  "Férias Pagamento Antecipado - Contrato Temporário");
        mapa.put("3190041700",  "Indenizaçao");
        mapa.put("3190049900",  "Outras Vantagens - Contratos Temporários");
        mapa.put("3190050000",  "Outros Benefícios Previdenciários");
        mapa.put("3190070000",  "Contribuiçao a Entidades Fechadas de Previdência");
        mapa.put("3190080000",  "Outros Benefícios Assistenciais");
        mapa.put("3190090000",  "Salário Família");
        mapa.put("3190100000",  "Outros Benefícios de Natureza Social");
        mapa.put("3190110000",  "Vencimentos e Vantagens Fixas - Pessoal Civil");
        mapa.put("3190110100",  "Vencimentos e Salários");
        mapa.put("3190110500",  "Incorporaçoes");
        mapa.put("3190110600",  "Vantagens Perm. Sent. Jud. Trans. Julgado - Civil");
        mapa.put("3190110700",  "Abono de Permanência");
        mapa.put("3190110900",  "Adicional de Periculosidade");
        mapa.put("3190111000",  "Adicional de Insalubridade");
        mapa.put("3190111100",  "Adicional de Atividades Penosas");
        mapa.put("3190111300",  "Incentivo a Qualificaçao");
        mapa.put("3190111400",  "Adicional de Transferência");
        mapa.put("3190112200",  "Pró-Labore");
        mapa.put("3190112800",  "Vantagem Pecuniária Individual");
        mapa.put("3190113000",  "Abono Provisório - Pessoal Civil");
        mapa.put("3190113100",  "Gratificaçao por Exercício de Cargo Efetivo");
        mapa.put("3190113300",  "Gratificaçao por Exercício de Funçoes Comissionadas");
        mapa.put("3190113500",  "Indenizaçao de Localizaçao");
        mapa.put("3190113600",  "Gratificaçao por Exercício de Cargo em Comissao");
        mapa.put("3190113700",  "Gratificaçao de Tempo de Serviço");
        mapa.put("3190114000",  "Gratificaçoes Especiais");
        mapa.put("3190114100",  "Gratificaçao por Atividades Expostas");
        mapa.put("3190114200",  "Férias Vencidas e Proporcionais");
        mapa.put("3190114300",  "13º Salário");
        mapa.put("3190114400",  "Férias - Abono Pecuniário");
        mapa.put("3190114500",  "Férias - Abono Constitucional");
        mapa.put("3190114600",  "Férias - Pagamento Antecipado");
        mapa.put("3190114700",  "Licença-Prêmio");
        mapa.put("3190114900",  "Licença Capacitaçao");
        mapa.put("3190115000",  "Vencim. e Sal. -  Pror. Salário Maternidade");
        mapa.put("3190116000",  "Adicional - Teto Parlamentar");
        mapa.put("3190117100",  "Remuneraçao de Diretores");
        mapa.put("3190117300",  "Remun. Particip. Órgaos Deliberaçao Coletiva");
        mapa.put("3190117400",  "Subsídios");
        mapa.put("3190117500",  "Representaçao Mensal");
        mapa.put("3190117700",  "Remuneraçao de Pessoal em Disponibilidade");
        mapa.put("3190118700",  "Complementaçao Salarial - Pessoal Civil");
        mapa.put("3190119900",  "Outras Despesas Fixas - Pessoal Civil");
        mapa.put("3190120000",  "Vencimentos e Vantagens Fixas - Pessoal Militar");
        mapa.put("3190130000",  "Obrigaçoes Patronais");
        mapa.put("3190130100",  "FGTS");
        mapa.put("3190130200",  "Contribuiçoes Previdenciárias - INSS");
        mapa.put("3190130300",  "Contribuiçoes Previdenciárias - No Exterior");
        mapa.put("3190130400",  "Contribuiçao de Salário-Educaçao");
        mapa.put("3190130800",  "Plano de Seg. Soc. do Servidor - Pes. Ativo");
        mapa.put("3190130900",  "Seguros de Acidentes de Trabalho");
        mapa.put("3190131100",  "FGTS - PDV");
        mapa.put("3190131300",  "SESI/SESC Ativo Civil");
        mapa.put("3190131400",  "Multas Indedutíveis");
        mapa.put("3190131500",  "Multas Dedutíveis");
        mapa.put("3190131700",  "Juros");
        mapa.put("3190131800",  "Contribuiçao para o PIS/PASEP s/ folha de pagamento");
        mapa.put("3190134000",  "Encargos de pessoal requisitado de outros entes");
        mapa.put("3190139900",  "Outras obrigaçoes patronais");
        mapa.put("3190140000",  "Diárias - Civil");
        mapa.put("3190150000",  "Diárias - Militar");
        mapa.put("3190160000",  "Outras Despesas Variáveis - Pessoal Civil");
        mapa.put("3190170000",  "Outras Despesas Variáveis - Pessoal Militar");
        mapa.put("3190340000",  "Outras Desp. de Pessoal - Contr. de Terceirizaçao");
        mapa.put("3190670000",  "Depósitos Compulsórios");
        mapa.put("3190910000",  "Sentenças Judiciais");
        mapa.put("3190920000",  "Despesas de Exercícios Anteriores");
        mapa.put("3190940000",  "Indenizaçoes e Restituiçoes");
        mapa.put("3190960000",  "Ressarcimento de Despesas de Pessoal Requisitado");
        mapa.put("3190990000",  "Outras Desp. com Pessoal e Encargos Sociais");
        mapa.put("3191000000",  "Aplicaçoes Diretas - Oper. Intra-Orçamentárias");
        mapa.put("3191040000",  "Contrataçao por Tempo Determinado");
        mapa.put("3191041500",  "Obrigaçoes Patronais - Contrato por Tempo Determinado");
        mapa.put("3191130000",  "Obrigaçoes Patronais");
        mapa.put("3191910000",  "Sentenças Judiciais");
        mapa.put("3191920000",  "Despesas de Exercícios Anteriores - Op. Intra-Orçamentárias");
        mapa.put("3191940000",  "Indenizaçoes e Restituiçoes Trabalhistas");
        mapa.put("3191960000",  "Ressarcimento de Despesas de Pessoal Requisitado - Operaçoes Intra-Orçamentárias");

        // From here keys already inserted above are put again. LinkedHashMap keeps each such key
        // at its first position and stores the newer name, so 3100000000, for instance, ends up
        // with the text on this line. Keys that appear only in this block, such as 3190110400, are
        // appended after every key first inserted above.
        mapa.put("3100000000",  "PESSOAL E ENCARGOS SOCIAIS - Outros Profissionais de Educaçao");
        mapa.put("3190000000",  "APLICAÇOES DIRETAS");
        mapa.put("3190010000",  "Aposentadorias");
        mapa.put("3190030000",  "Pensoes");
        mapa.put("3190040000",  "Contrataçao por Tempo Determinado");
        mapa.put("3190040100",  "Salário Contrato Temporário");
        mapa.put("3190040200",  "Salário Família");
        mapa.put("3190040300",  "Adicional Noturno de Contrato Temporário");
        mapa.put("3190040500",  "Adicional de Periculosidade de Contrato Temporário");
        mapa.put("3190040600",  "Adicional de Insalubridade Temporário");
        mapa.put("3190040700",  "Adicional de Ativ. Penosas - Contrato Temporário");
        mapa.put("3190041000",  "Serv. Extraordinários - Contrato Temporário");
        mapa.put("3190041100",  "Adicional Noturno");
        mapa.put("3190041200",  "Férias Vencidas/Proporcionais - Contrato Temporário");
        mapa.put("3190041300",  "13º Salário - Contrato Temporário");
        mapa.put("3190041400",  "Férias - Abono Constituicional - Contrato Temporário");
        mapa.put("3190041500",  "Obrigaçoes Patronais - Contrato por Tempo Determinado");
        mapa.put("3190041600",  "Férias Pagamento Antecipado - Contrato Temporário");
        mapa.put("3190041700",  "Indenizaçao");
        mapa.put("3190049900",  "Outras Vantagens - Contratos Temporários");
        mapa.put("3190050000",  "Outros Benefícios Previdenciários");
        mapa.put("3190070000",  "Contribuiçao a Entidades Fechadas de Previdência");
        mapa.put("3190080000",  "Outros Benefícios Assistenciais");
        mapa.put("3190090000",  "Salário Família");
        mapa.put("3190100000",  "Outros Benefícios de Natureza Social");
        mapa.put("3190110000",  "Vencimentos e Vantagens Fixas - Pessoal Civil");
        mapa.put("3190110100",  "Vencimentos e Salários");
        mapa.put("3190110400",  "Adicional Noturno");
        mapa.put("3190110500",  "Incorporaçoes");
        mapa.put("3190110600",  "Vantagens Perm. Sent. Jud. Trans. Julgado - Civil");
        mapa.put("3190110700",  "Abono de Permanência");
        mapa.put("3190110900",  "Adicional de Periculosidade");
        mapa.put("3190111000",  "Adicional de Insalubridade");
        mapa.put("3190111100",  "Adicional de Atividades Penosas");
        mapa.put("3190111300",  "Incentivo a Qualificaçao");
        mapa.put("3190111400",  "Adicional de Transferência");
        mapa.put("3190112200",  "Pró-Labore");
        mapa.put("3190112800",  "Vantagem Pecuniária Individual");
        mapa.put("3190113000",  "Abono Provisório - Pessoal Civil");
        mapa.put("3190113100",  "Gratificaçao por Exercício de Cargo Efetivo");
        mapa.put("3190113300",  "Gratificaçao por Exercício de Funçoes Comissionadas");
        mapa.put("3190113500",  "Indenizaçao de Localizaçao");
        mapa.put("3190113600",  "Gratificaçao por Exercício de Cargo em Comissao");
        mapa.put("3190113700",  "Gratificaçao de Tempo de Serviço");
        mapa.put("3190114000",  "Gratificaçoes Especiais");
        mapa.put("3190114100",  "Gratificaçao por Atividades Expostas");
        mapa.put("3190114200",  "Férias Vencidas e Proporcionais");
        mapa.put("3190114300",  "13º Salário");
        mapa.put("3190114400",  "Férias - Abono Pecuniário");
        mapa.put("3190114500",  "Férias - Abono Constitucional");
        mapa.put("3190114600",  "Férias - Pagamento Antecipado");
        mapa.put("3190114700",  "Licença-Prêmio");
        mapa.put("3190114900",  "Licença Capacitaçao");
        mapa.put("3190115000",  "Vencim. e Sal. -  Pror. Salário Maternidade");
        mapa.put("3190116000",  "Adicional - Teto Parlamentar");
        mapa.put("3190117100",  "Remuneraçao de Diretores");
        mapa.put("3190117300",  "Remun. Particip. Órgaos Deliberaçao Coletiva");
        mapa.put("3190117400",  "Subsídios");
        mapa.put("3190117500",  "Representaçao Mensal");
        mapa.put("3190117700",  "Remuneraçao de Pessoal em Disponibilidade");
        mapa.put("3190118700",  "Complementaçao Salarial - Pessoal Civil");
        mapa.put("3190119900",  "Outras Despesas Fixas - Pessoal Civil");
        mapa.put("3190120000",  "Vencimentos e Vantagens Fixas - Pessoal Militar");
        mapa.put("3190130000",  "Obrigaçoes Patronais");
        mapa.put("3190130100",  "FGTS");
        mapa.put("3190130200",  "Contribuiçoes Previdenciárias - INSS");
        mapa.put("3190130300",  "Contribuiçoes Previdenciárias - No Exterior");
        mapa.put("3190130400",  "Contribuiçao de Salário-Educaçao");
        mapa.put("3190130800",  "Plano de Seg. Soc. do Servidor - Pes. Ativo");
        mapa.put("3190130900",  "Seguros de Acidentes do Trabalho");
        mapa.put("3190131100",  "FGTS - PDV");
        mapa.put("3190131300",  "SESI/SESC Ativo Civil");
        mapa.put("3190131400",  "Multas Indedutíveis");
        mapa.put("3190131500",  "Multas Dedutíveis");
        mapa.put("3190131700",  "Juros");
        mapa.put("3190131800",  "Contribuiçao para o PIS/PASEP s/ folha de pagamento");
        mapa.put("3190134000",  "Encargos de pessoal requisitado de outros entes");
        mapa.put("3190139900",  "Outras obrigaçoes patronais");
        mapa.put("3190160000",  "Outras Despesas Variáveis - Pessoal Civil");
        mapa.put("3190170000",  "Outras Despesas Variáveis - Pessoal Militar");
        mapa.put("3190340000",  "Outras Desp. de Pessoal - Contr. de Terceirizaçao");
        mapa.put("3190910000",  "Sentenças Judiciais");
        mapa.put("3190920000",  "Despesas de Exercícios Anteriores");
        mapa.put("3190940000",  "Indenizaçoes e Restituiçoes");
        mapa.put("3190960000",  "Ressarcimento de Despesas de Pessoal Requisitado");
        mapa.put("3190990000",  "Outras Desp. com Pessoal e Encargos Sociais");
        mapa.put("3191000000",  "Aplicaçoes Diretas - Oper. Intra-Orçamentárias");
        mapa.put("3191040000",  "Contrataçao por Tempo Determinado");
        mapa.put("3191041500",  "Obrigaçoes Patronais - Contrato por Tempo Determinado");
        mapa.put("3191130000",  "Obrigaçoes Patronais");
        mapa.put("3191910000",  "Sentenças Judiciais");
        mapa.put("3191920000",  "Despesas de Exercícios Anteriores - Op. Intra-Orçamentárias");
        mapa.put("3191940000",  "Indenizaçoes e Restituiçoes Trabalhistas");
        mapa.put("3191960000",  "Ressarcimento de Despesas de Pessoal Requisitado - Operaçoes Intra-Orçamentárias");
        // From this line on the codes are new keys, so they follow all earlier entries in
        // iteration order, running through current expenses and then the capital groups starting
        // with 4.
        mapa.put("3200000000",  "JUROS E ENCARGOS DA DÍVIDA");
        mapa.put("3300000000",  "OUTRAS DESPESAS CORRENTES");
        mapa.put("3320000000",  "Transferências à Uniao");
        mapa.put("3330000000",  "Transferências a Estados e ao Distrito Federal");
        mapa.put("3340000000",  "Transferências a Municípios");
        mapa.put("3350000000",  "Transferências a Inst. Privadas s/ Fins Lucrativos");
        mapa.put("3350390000",  "Outros Serviços de Terceiros - Pessoa Jurídica");
        mapa.put("3350410000",  "Contribuiçoes");
        mapa.put("3350430000",  "Subvençoes Sociais");
        mapa.put("3350430100",  "Instituiçoes de Carater de Assistência Social,   Cultural e Educacional");
        mapa.put("3350430101",  "Instituiçao de Carater de Assistência Social");
        mapa.put("3350430102",  "Instituiçao de Carater Cultural");
        mapa.put("3350430103",  "Instituiçao de Carater Educacional");
        mapa.put("3350430500",  "Instituiçao de Carater Assistencial em Saúde");
        mapa.put("3350920000",  "Despesas de Exercícios Anteriores");
        mapa.put("3350990000",  "Outras Transferências a Inst. Privadas s/ Fins Lucrativos");
        mapa.put("3367000000",  "Exec. de Contrato de PPP");
        mapa.put("3370000000",  "Transf. a Instituiçoes Multigovernamentais Nacionais");
        mapa.put("3371000000",  "Transferências a Consórcios Públicos");
        mapa.put("3380000000",  "Transferências ao Exterior");
        mapa.put("3390000000",  "APLICAÇOES DIRETAS");
        mapa.put("3390040000",  "Contrataçao por Tempo Determinado");
        mapa.put("3390080000",  "Outros Benefícios Assistenciais do servidor e do militar");
        mapa.put("3390140000",  "Diárias - Civil");
        mapa.put("3390150000",  "Diárias - Militar");
        mapa.put("3390180000",  "Auxílio Financeiro a Estudantes");
        mapa.put("3390200000",  "Auxilio Financeiro a Pesquisadores");
        mapa.put("3390300000",  "MATERIAL DE CONSUMO");
        mapa.put("3390300100",  "Combustíveis e lubrificantes automotivos");
        mapa.put("3390300400",  "Gás e outros materiais engarrafados");
        mapa.put("3390300700",  "Gêneros de Alimentaçao");
        mapa.put("3390300900",  "Material Farmalógico");
        mapa.put("3390301000",  "Material Odontologico");
        mapa.put("3390301100",  "Material Químico");
        mapa.put("3390301400",  "Material educativo e esportivo");
        mapa.put("3390301500",  "Material para festividades e homenagens");
        mapa.put("3390301600",  "Material de expediente");
        mapa.put("3390301700",  "Material de processamento de dados");
        mapa.put("3390301900",  "Material de Acondicionamento e Embalagem");
        mapa.put("3390302000",  "Material de cama,   mesa e banho");
        mapa.put("3390302100",  "Material de copa e cozinha");
        mapa.put("3390302200",  "Material de limpeza e produtos de higienizaçao");
        mapa.put("3390302300",  "Uniformes, Tecidos e Aviamentos.");
        mapa.put("3390302400",  "Material para manutençao de bens imóveis/instalaçoes");
        mapa.put("3390302500",  "Material p/ Manutençao de Bens e Móveis");
        mapa.put("3390302600",  "Material elétrico e eletrônico");
        mapa.put("3390302800",  "Material de proteçao e segurança");
        mapa.put("3390302900",  "Material p/ Áudio,   Vídeo e Foto");
        mapa.put("3390303000",  "Material para Comunicaçoes");
        mapa.put("3390303100",  "Sementes, Mudas de Plantas e Insumos");
        mapa.put("3390303900",  "Material para manutençao de veículos");
        mapa.put("3390304200",  "Ferramentas");
        mapa.put("3390304400",  "Material de sinalizaçao visual e outros");
        mapa.put("3390304500",  "Material técnico para seleçao e treinamento");
        mapa.put("3390304600",  "Material bibliográfico");
        mapa.put("3390304700",  "Aquisiçao de Software - Produto");
        mapa.put("3390304800",  "Bens móveis nao ativáveis");
        mapa.put("3390306000",  "Material Didático");
        mapa.put("3390309600",  "Material de Consumo - Pagamento Antecipado");
        mapa.put("3390309900",  "Outros Materiais de Consumo");
        mapa.put("3390310000",  "Premiaçoes Culturais,   Artísticas,   Cinentíficas,   Desportivas e Outras");
        mapa.put("3390320000",  "Material de Distribuiçao Gratuita");
        mapa.put("3390330000",  "Passagens e Despesas com Locomoçao");
        mapa.put("3390340000",  "Outras Despesas de Pessoal decorrentes de Contratos de Terceirizaçao");
        mapa.put("3390350000",  "Serviço de Consultoria");
        mapa.put("3390360000",  "Outros Serviços de Terceiros - Pessoa Física");
        mapa.put("3390360100",  "Condomínios");
        mapa.put("3390360200",  "Diárias a Colaboradores Eventuais no País");
        mapa.put("3390360600",  "Serviços Técnicos Profissionais");
        mapa.put("3390360700",  "Estagiários");
        mapa.put("3390361300",  "Conferências,   exposiçoes e espetáculos");
        mapa.put("3390361500",  "Locaçao de imóveis");
        mapa.put("3390361800",  "Manutençao e Conserv. de Equipamentos");
        mapa.put("3390362000",  "Manutençao e Conserv. de Veículos");
        mapa.put("3390362200",  "Manutençao e Conserv. de Bens e Imóveis");
        mapa.put("3390362300",  "Fornecimento de Alimentaçao");
        mapa.put("3390362500",  "Serviço de Limpeza e Conservaçao");
        mapa.put("3390362800",  "Serviço de seleçao e treinamento");
        mapa.put("3390363500",  "Serviços de apoio administrativo,   técnico e operacional");
        mapa.put("3390364500",  "Jetons e Gratificaçoes a Conselheiros");
        mapa.put("3390364600",  "Diárias a Conselheiros");
        mapa.put("3390365500",  "Serviços técnicos profissionais de TI");
        mapa.put("3390369900",  "Outros serviços");
        mapa.put("3390369901",  "Outros Serviços Pessoa Física - Transporte Escolar");
        mapa.put("3390369999",  "Outros serviços");
        mapa.put("3390370000",  "Locaçao de Mao-de-Obra");
        mapa.put("3390380000",  "Arrendamento Mercantil");
        mapa.put("3390390000",  "SERVIÇOS DE TERCEIROS - PESSOA JURÍDICA");
        mapa.put("3390390100",  "Assinaturas de Periódicos e Anuidades");
        mapa.put("3390390200",  "Condomínios");
        mapa.put("3390390400",  "Direitos Autorais");
        mapa.put("3390390500",  "Serviços Técnicos Profissionais");
        mapa.put("3390390800",  "Manutençao de Software");
        mapa.put("3390391000",  "Locaçao de Imóveis");
        mapa.put("3390391100",  "Locaçao de Softwares");
        mapa.put("3390391200",  "Locaçao de Máquinas e Equipamentos");
        mapa.put("3390391400",  "Locaçao Bens Mov. Out. Natureza e Intangíveis");
        mapa.put("3390391500",  "Tributos à conta do locatário");
        mapa.put("3390391600",  "Manutençao e Conservaçao de Bens Imóveis");
        mapa.put("3390391700",  "Manutençao de Máquinas e Equipamentos");
        mapa.put("3390391900",  "Manutençao e Conserv. de Veículos");
        mapa.put("3390392000",  "Manut. e Cons. de B. Móveis de outras Naturezas");
        mapa.put("3390392200",  "Exposiçoes,   Congressos e Conferencias");
        mapa.put("3390392300",  "Festividades e Homenagens");
        mapa.put("3390393600",  "Multas indedutiveis");
        mapa.put("3390393700",  "Juros");
        mapa.put("3390394000",  "Programa de Alimentaçao do Trabalhador");
        mapa.put("3390394100",  "Fornecimento de Alimentaçao");
        mapa.put("3390394300",  "Despesas com energia elétrica");
        mapa.put("3390394400",  "Despesas com água e esgoto");
        mapa.put("3390394500",  "Serviços de Gás");
        mapa.put("3390394700",  "Serviços de comunicaçao em geral");
        mapa.put("3390394800",  "Serviço de Seleçao e Treinamento");
        mapa.put("3390395000",  "Serv. Médico-Hospital.,   Odontol. e Laboratoriais");
        mapa.put("3390395200",  "Serviços de reabilitaçao profissional");
        mapa.put("3390395400",  "Serviços de Creches e Assist. Pré-Escolar");
        mapa.put("3390395700",  "Serviços Técnicos Profissionais de T.I");
        mapa.put("3390395800",  "Serviços de Telecomunicaçoes");
        mapa.put("3390395900",  "Serviços de Áudio,   Vídeo e Foto");
        mapa.put("3390396300",  "Serviços Gráficos e Editoriais");
        mapa.put("3390396500",  "Serviços de Apoio ao Ensino");
        mapa.put("3390396600",  "Serviços Judiciários");
        mapa.put("3390396900",  "Seguros em Geral");
        mapa.put("3390397000",  "Confecçao de Uniformes,   Bandeiras e Flamulas");
        mapa.put("3390397200",  "Vale-Transporte");
        mapa.put("3390397300",  "Transporte de Servidores");
        mapa.put("3390397400",  "Fretes transportes e encomendas");
        mapa.put("3390397700",  "Vigilância Ostensiva/Monitorada");
        mapa.put("3390397800",  "Limpeza e Conservaçao");
        mapa.put("3390397900",  "Serviço de Apoio Administrativo,   Técnico e Operacional");
        mapa.put("3390398000",  "Hospedagens");
        mapa.put("3390398100",  "Serviços Bancários");
        mapa.put("3390398300",  "Serviços de Cópias e Reproduçao de Documentos");
        mapa.put("3390399000",  "Serviços de Publicidade Legal");
        mapa.put("3390399200",  "Serviços de publicidade institucional");
        mapa.put("3390399400",  "Aquisiçao de Softwares");
        mapa.put("3390399500",  "Manut. Cons. Equip. de Processamento de Dados");
        mapa.put("3390399600",  "Outros Serviços de Terceiros PJ - Pagto Antecipado");
        mapa.put("3390399700",  "Comunicaçao de Dados");
        mapa.put("3390399900",  "Outros Serviços de Terceiros - Pessoa Jurídica");
        mapa.put("3390399903",  "Outros Serviços de Terceiros PJ - Transporte Escolar");
        mapa.put("3390399999",  "Outros Serviços de Terceiros - Pessoa Jurídica");
        mapa.put("3390460000",  "Auxílio alimentaçao");
        mapa.put("3390470000",  "Obrigaçoes Tributárias  e Contributivas");
        mapa.put("3390471000",  "Taxas");
        mapa.put("3390471200",  "Contribuiçao para o PIS/PASEP");
        mapa.put("3390471800",  "Contrib.Previdenciárias - Serviços de Terceiros");
        mapa.put("3390472000",  "Obrigaçoes Patronais S/ Serv. Pessoa Jurídica");
        mapa.put("3390479900",  "Outras obrigaçoes tributárias e contributivas");
        mapa.put("3390480000",  "Outros Auxílios Financeiros a Pessoas Físicas");
        mapa.put("3390490000",  "Auxilio - Transporte");
        mapa.put("3390670000",  "Depósitos Compulsórios");
        mapa.put("3390910000",  "Sentenças Judiciais");
        mapa.put("3390920000",  "Despesas de Exercícios Anteriores");
        mapa.put("3390930000",  "Indenizaçoes e Restituiçoes");
        mapa.put("3390990000",  "Outras Aplicaçoes Diretas");
        mapa.put("3391000000",  "Aplicaçoes Diretas - Oper. Intra-Orçamentárias");
        mapa.put("3391040000",  "Contrataçao por Tempo Determinado");
        mapa.put("3391300000",  "Material de Consumo");
        mapa.put("3391350000",  "Serviços de Consultoria");
        mapa.put("3391390000",  "Outros Serv. Terceiros");
        mapa.put("3391470000",  "Obrig. Tribut. e Contrib.");
        mapa.put("3391620000",  "Aquisiçao Bens P/ Revenda");
        mapa.put("3391910000",  "Sentenças Judiciais");
        mapa.put("3391920000",  "Despesas de Exercícios Anteriores");
        mapa.put("3391930000",  "Indenizaçoes e Restituiçoes");
        mapa.put("3391990000",  "Outras Aplicaçoes Diretas - Oper. Intra-Orçament);árias");
        mapa.put("4000000000",  "DESPESAS DE CAPITAL");
        mapa.put("4400000000",  "INVESTIMENTOS");
        mapa.put("4420000000",  "Transferências à Uniao");
        mapa.put("4430000000",  "Transferências a Estados e ao DF");
        mapa.put("4440000000",  "Transferências a Municípios");
        mapa.put("4450000000",  "Transferências a Instituiçoes Privadas s/ Fins Lucrativos");
        mapa.put("4467000000",  "Exec. de Contrato de PPP");
        mapa.put("4470000000",  "Trans. a Inst. Multigovernamentais Nacionais");
        mapa.put("4480000000",  "Transferências ao Exterior");
        mapa.put("4490000000",  "APLICAÇOES DIRETAS");
        mapa.put("4490300000",  "Material de Consumo");
        mapa.put("4490510000",  "Obras e Instalaçoes");
        mapa.put("4490519100",  "Obras em Andamento");
        mapa.put("4490519200",  "Instalaçoes");
        mapa.put("4490519300",  "Benfeitorias em imóveis");
        mapa.put("4490520000",  "Equipamentos e Material Permanente");
        mapa.put("4490520400",  "Aparelhos de Mediçao e Orientaçao");
        mapa.put("4490520600",  "Aparelho e equipamentos de comunicaçao");
        mapa.put("4490521000",  "Aparelhos e Equipamentos para Esportes e Diversoes");
        mapa.put("4490521200",  "Aparelhos e utensílios domésticos");
        mapa.put("4490521800",  "Coleçoes e Materiais Bibliográficos");
        mapa.put("4490522400",  "Equipamento de Proteçao,   Segurança e Socorro");
        mapa.put("4490522600",  "Instrumentos musicais e artísticos");
        mapa.put("4490522800",  "Máquinas e Equipamentos de Natureza Industrial");
        mapa.put("4490523000",  "Máquinas e Equipamentos Energeticos");
        mapa.put("4490523200",  "Máquinas e Equipamentos Gráficos");
        mapa.put("4490523300",  "Equipamentos para Áudio,   Vídeo e Foto");
        mapa.put("4490523400",  "Máquinas,   Utensílios e Equipamentos Diversos");
        mapa.put("4490523500",  "Equipamentos de Processamento de Dados");
        mapa.put("4490523600",  "Máquinas,   Instalaçoes e Utens. de Escritório");
        mapa.put("4490523800",  "Maq. ferramentas e utensilios de oficina");
        mapa.put("4490524200",  "Mobiliário em geral");
        mapa.put("4490524800",  "Veículos Diversos");
        mapa.put("4490525100",  "Peças nao Incorporáveis a Imóveis");
        mapa.put("4490525200",  "Veículos de traçao mecânica");
        mapa.put("4490529900",  "Outros Materiais Permanentes");
        mapa.put("4490610000",  "Aquisiçao de Imóveis");
        mapa.put("4490610300",  "Terrenos");
        mapa.put("4490910000",  "Sentenças Judiciais");
        mapa.put("4490920000",  "Despesas de Exercícios Anteriores");
        mapa.put("4490930000",  "Indenizaçoes e Restituiçoes");
        mapa.put("4490990000",  "Outras Aplicaçoes Diretas");
        mapa.put("4500000000",  "INVERSOES FINANCEIRAS");
        mapa.put("4520000000",  "Transferências à Uniao");
        mapa.put("4530000000",  "Transferências a Estados e ao Distrito Federal");
        mapa.put("4540000000",  "Transferências a Municípios");
        mapa.put("4550000000",  "Transferências a Instituiçoes Privadas s/ Fins Lucrativos");
        mapa.put("4567000000",  "Exec. de Contrato de PPP");
        mapa.put("4570000000",  "Transferências a Instituiçoes Multigovernamentais Nacionais");
        mapa.put("4580000000",  "Transferências ao Exterior");
        mapa.put("4590000000",  "APLICAÇOES DIRETAS");
        mapa.put("4590610000",  "Aquisiçao de Imóveis");
        mapa.put("4590620000",  "Aquisiçao de Produtos para Revenda");
        mapa.put("4590630000",  "Aquisiçao de Títulos de Crédito");
        mapa.put("4590640000",  "Aquisiçao de Títulos Representativos de Capital já Integralizado");
        mapa.put("4590650000",  "Constituiçao ou Aumento de Capital de Empresas");
        mapa.put("4590660000",  "Concessao de Empréstimos e Financiamentos");
        mapa.put("4590990000",  "Outras Aplicaçoes Diretas");
        mapa.put("4591000000",  "Aplicaçoes Diretas - Operaçoes Intra-Orçamentárias");
        mapa.put("4591470000",  "Obrigaçoes Tributárias e Contributivas");
        mapa.put("4591620000",  "Aquisiçao de Bens para Revenda");
        mapa.put("4591910000",  "Sentenças Judiciais");
        mapa.put("4591920000",  "Despesas de Exercícios Anteriores");
        mapa.put("4600000000",  "AMORTIZAÇAO DA DÍVIDA");

        // Returns the map built in this call, so changes made by the caller affect no other
        // caller.
        return mapa;
    }

	/**
	 * Sums the initial allotment, FD.VL_ORCADA, of the fichas of one exercicio and órgão list
	 * whose expense code begins with id_despesa. The query groups by expense prefix, function,
	 * SIOPE subfunction and name, and the loop below adds the group totals, so the result is one
	 * figure across all those groups.
	 */
	public double getPrevisao(String condicao, int exercicio, String id_despesa,
			String orgao){
		String sql = "";
		double resultado = 0;
		// The SELECT cuts D.ID_DESPESA to the argument's own length, while the WHERE always
		// compares the first six characters; the output column only labels the groups, so the
		// total depends on the six-character filter.
		int tamanho = id_despesa.length();
		if (id_despesa.equals("339030")){
			System.out.println("Pause");
		}
		// condicao is pasted raw between a newline and the "AND SUBSTRING" that follows, so it
		// must be empty or a run of AND clauses ending in whitespace. id_despesa lands inside
		// ('...'), which accepts one code or the "339030', '339039" form from
		// getElementosDespesas, giving IN ('339030', '339039'). orgao must already be a
		// comma-separated list. HAVING drops groups whose sum is zero or negative.
		sql = "SELECT DISTINCT SUM(FD.VL_ORCADA) AS DOTACAO_INICIAL, SUBSTRING(D.ID_DESPESA FROM 1 FOR "+tamanho+") AS ID_DESPESA, \n"+
			   "SU.ID_FUNCAO AS ID_FUNCAO, FD.ID_SUBFUNCAO_SIOPE AS FUNCAO_SIOPE, SU.NOME\n"+
			   "FROM CONTABIL_FICHA_DESPESA FD\n"+
			   "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"+
			   "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"+
			   "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"+
			   "INNER JOIN CONTABIL_SUBFUNCAO_SIOPE CS ON CS.ID_SUBFUNCAO_SIOPE = FD.ID_SUBFUNCAO_SIOPE\n"+
			   "WHERE FD.ID_EXERCICIO = "+exercicio+"\n"+
			   "AND FD.ID_ORGAO IN ("+orgao+")\n"+
			   "\n"+condicao+
			   "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) IN ('"+id_despesa+"')"+
			   "\nGROUP BY ID_DESPESA, SU.ID_FUNCAO, FD.ID_SUBFUNCAO_SIOPE, SU.NOME"+
			   "\nHAVING SUM(FD.VL_ORCADA) > 0"+
			   "\nORDER BY 2";

		// Prints the complete SQL to standard output on every call.
		System.out.println(sql);
		
        try {
            // Errors are caught below; resultado then keeps whatever groups were added before the
            // failure, which is 0 when the query itself cannot run.
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                // Each group's sum is added as a double; each ficha falls into exactly one group,
                // so none is counted twice.
                resultado = resultado + rs.getDouble("DOTACAO_INICIAL");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Returns 0 when no group passes the HAVING test, when nothing matches, or when the query
        // fails.
        return resultado;
	}

	/**
	 * Same total as the four-argument getPrevisao, further restricted to fichas whose ID_APLICACAO
	 * characters 3 to 5 are in aplicacao, and grouped by that code as well. aplicacao is pasted
	 * into IN (...), so it must be a ready list of quoted codes such as '261', '262'.
	 */
	public double getPrevisao(String condicao, int exercicio, String id_despesa,
			String orgao, String aplicacao){
		String sql = "";
		double resultado = 0;
		int tamanho = id_despesa.length();
		if (id_despesa.equals("339030")){
			System.out.println("Pause");
		}
		// SUBSTRING counts from 1, so FROM 3 FOR 3 takes the third to fifth characters: an
		// ID_APLICACAO starting 01261 yields 261, while the first two characters are the recurso
		// part.
		sql = "SELECT DISTINCT SUM(FD.VL_ORCADA) AS DOTACAO_INICIAL, SUBSTRING(D.ID_DESPESA FROM 1 FOR "+tamanho+") AS ID_DESPESA, \n"+
			   "SU.ID_FUNCAO AS ID_FUNCAO, FD.ID_SUBFUNCAO_SIOPE AS FUNCAO_SIOPE, SU.NOME,\n"+
			   "SUBSTRING(FD.ID_APLICACAO FROM 3 FOR 3) AS ID_APLICACAO\n"+
			   "FROM CONTABIL_FICHA_DESPESA FD\n"+
			   "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"+
			   "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"+
			   "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"+
			   "INNER JOIN CONTABIL_SUBFUNCAO_SIOPE CS ON CS.ID_SUBFUNCAO_SIOPE = FD.ID_SUBFUNCAO_SIOPE\n"+
			   "WHERE FD.ID_EXERCICIO = "+exercicio+"\n"+
			   "AND FD.ID_ORGAO IN ("+orgao+")\n"+
			   "\n"+condicao+
			   "\nAND SUBSTRING(FD.ID_APLICACAO FROM 3 FOR 3) IN ("+aplicacao+")"+
			   "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) IN ('"+id_despesa+"')"+
			   "\nGROUP BY ID_DESPESA, SU.ID_FUNCAO, FD.ID_SUBFUNCAO_SIOPE, SU.NOME, ID_APLICACAO"+
			   "\nHAVING SUM(FD.VL_ORCADA) > 0"+
			   "\nORDER BY 2";

		System.out.println(sql);
		
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                // Group sums are added as in the other overload, so the figure covers every listed
                // aplicação together rather than one of them.
                resultado = resultado + rs.getDouble("DOTACAO_INICIAL");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return resultado;
	}

	/**
	 *
	 * @param where_sql - String SQL:
	 * @param id_despesa - Elemento de despesa (6 dígitos)
	 * @param orgao - Lista de órgãos
	 * @param exercicio - Exercício vigente
	 * @param periodo - se TRUE considerar o Periodo[data1, data2], se FALSE considerar Bimestre
	 * @param bim - 2, 4 , 6, 8 , 10 ou 12
	 * @return double
	 */
	public double getCredito(String where_sql, String id_despesa, String orgao,
			int exercicio, boolean periodo, int bim, String data1, String data2) {

		// Totals CONTABIL_CREDITO.VALOR for one exercicio and órgão list, limited to créditos
		// whose ficha resolves to an expense starting with the six-character id_despesa, and to
		// the time window chosen below.
		double resultado = 0;
		String condicao = "";
		// With periodo true, data1 and data2 go straight into BETWEEN, so they must already be SQL
		// date literals with their quotes; bim is then ignored.
		if (periodo){
			condicao = "\nAND CC.DATA BETWEEN "+data1+" AND "+data2+"\n";
		}else{
			// For bim 2 the clause reads "between 1 AND 2" while the others use "<= n"; since
			// EXTRACT(MONTH) is always 1 to 12 both forms keep the same months. bim 6, for
			// instance, keeps months 1 to 6. A bim outside 2, 4, 6, 8, 10 and 12 leaves condicao
			// empty, so the total spans the whole exercicio.
			if (bim == 2){
				condicao = " and extract(month from CC.DATA) between 1 AND 2\n";
			}else if (bim == 4){
				condicao = " and extract(month from CC.DATA) <= 4\n";
			}else if (bim == 6){
				condicao = " and extract(month from CC.DATA) <= 6\n";
			}else if (bim == 8){
				condicao = " and extract(month from CC.DATA) <= 8\n";
			}else if (bim == 10){
				condicao = " and extract(month from CC.DATA) <= 10\n";
			}else if (bim == 12){
				condicao = " and extract(month from CC.DATA) <= 12\n";
			}
		}
		// Runs after the bimester choice: with periodo false and bim 0, two date strings of
		// exactly 12 characters replace condicao with a BETWEEN range. A ten-character date text
		// inside single quotes has that length, so a caller can pass a range without setting
		// periodo; any other length leaves no date filter.
		if (periodo == false && bim == 0){
			if (data1.length() == 12 && data2.length() == 12){
				condicao = "\nAND CC.DATA BETWEEN "+data1+" AND "+data2;
			}
		}
		String sql = "";
		// The joins are LEFT, but the final IN test on D.ID_DESPESA fails for NULL, so créditos
		// whose ficha or expense is not found drop out just as with INNER joins. where_sql follows
		// condicao, may refer to FD, D, SU or FU, and is expected to be empty or to begin with
		// AND.
		sql = "SELECT SUM(CC.VALOR) AS VALOR from CONTABIL_CREDITO CC\n"
			+ "LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.id_ficha = CC.id_ficha and FD.ID_ORGAO = CC.ID_ORGAO and FD.ID_EXERCICIO = CC.ID_EXERCICIO\n"
			+ "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
			+ "LEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
			+ "LEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = su.ID_PARENTE\n"
            + "WHERE CC.ID_ORGAO in ("+orgao+")"
			+ "\nAND CC.ID_EXERCICIO = "+exercicio +"\n"
			+ condicao
			+ where_sql
			+ "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) IN ('"+ id_despesa+"')"
		;

		// The SQL is printed before it runs, so the printed text is available even when the query
		// then fails.
		System.out.println(sql);
		// getVector is called outside any try block, so a database error propagates to the caller
		// instead of yielding 0.
		Vector qry = acesso.getVector(sql);

		// A SUM without GROUP BY returns one row, holding NULL when nothing matched; that NULL
		// goes to Util.extrairDouble, whose handling decides the value returned. The else branch
		// only runs if getVector hands back no rows at all.
		if (!qry.isEmpty()) {
            Object[] lin = (Object[]) qry.get(0);
            resultado = (Util.extrairDouble(lin[0]));
        } else {
            resultado = 0;
        }
		return resultado;
	}

	/**
	 *
	 * @param where_sql - String SQL:
	 * @param id_despesa - Elemento de despesa (6 dígitos)
	 * @param orgao - Lista de órgãos
	 * @param exercicio - Exercício vigente
	 * @param periodo - se TRUE considerar o Periodo[data1, data2], se FALSE considerar Bimestre
	 * @param bim - 2, 4 , 6, 8 , 10 ou 12
	 * @param data1 - Data inicial do período
	 * @param data2 - Data final do período
	 * @param aplicacao - Lista de aplicações
	 * @return double
	 */
	public double getCredito(String where_sql, String id_despesa, String orgao,
			int exercicio, boolean periodo, int bim, String data1, String data2,
			String aplicacao) {

		// Variant of getCredito that also restricts characters 3 to 5 of FD.ID_APLICACAO to the
		// pasted aplicacao list; the window rules are the same as in the first overload.
		double resultado = 0;
		String condicao = "";
		if (periodo){
			condicao = "\nAND CC.DATA BETWEEN "+data1+" AND "+data2+"\n";
		}else{
			if (bim == 2){
				condicao = " and extract(month from CC.DATA) between 1 AND 2\n";
			}else if (bim == 4){
				condicao = " and extract(month from CC.DATA) <= 4\n";
			}else if (bim == 6){
				condicao = " and extract(month from CC.DATA) <= 6\n";
			}else if (bim == 8){
				condicao = " and extract(month from CC.DATA) <= 8\n";
			}else if (bim == 10){
				condicao = " and extract(month from CC.DATA) <= 10\n";
			}else if (bim == 12){
				condicao = " and extract(month from CC.DATA) <= 12\n";
			}
		}
		if (periodo == false && bim == 0){
			if (data1.length() == 12 && data2.length() == 12){
				condicao = "\nAND CC.DATA BETWEEN "+data1+" AND "+data2;
			}
		}
		String sql = "";
		// Same joins as the first overload. The extra aplicação test and the GROUP BY on the first
		// five characters of ID_APLICACAO make the query return one row per recurso-and-aplicação
		// prefix instead of a single total.
		sql = "SELECT SUM(CC.VALOR) AS VALOR from CONTABIL_CREDITO CC\n"
			+ "LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.id_ficha = CC.id_ficha and FD.ID_ORGAO = CC.ID_ORGAO and FD.ID_EXERCICIO = CC.ID_EXERCICIO\n"
			+ "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
			+ "LEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
			+ "LEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = su.ID_PARENTE\n"
            + "WHERE CC.ID_ORGAO in ("+orgao+")"
			+ "\nAND CC.ID_EXERCICIO = "+exercicio +"\n"
			+ condicao
			+ where_sql
			+ "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) IN ('"+ id_despesa+"')"
			+ "\nAND SUBSTRING(FD.ID_APLICACAO FROM 3 FOR 3) IN ("+aplicacao+")"
			+ "\nGROUP BY SUBSTRING(FD.ID_APLICACAO FROM 1 FOR 5)";

		System.out.println(sql);
		
		Vector qry = acesso.getVector(sql);

		if (!qry.isEmpty()) {
            // Adds the group sums, so rows of 100.0 and 250.0 give 350.0. With no matching crédito
            // there are no groups, getVector returns no rows and the result is 0.
            for (Object item : qry) {
                Object[] lin = (Object[]) item;
                resultado += Util.extrairDouble(lin[0]);
            }
        } else {
            resultado = 0;
        }
		return resultado;
	}

	/**
	 *
	 * @param where_sql - String SQL:
	 * @param id_despesa - Código da despesa (elemento ou subelemento)
	 * @param orgao - Lista de órgãos
	 * @param exercicio - Exercício vigente
	 * @param periodo - se TRUE considerar o Periodo[data1, data2], se FALSE considerar Bimestre
	 * @param bim - 2, 4 , 6, 8 , 10 ou 12
	 * @param data1 - Data inicial do período
	 * @param data2 - Data final do período
	 * @return double
	 */
	public double getEmpenhada(String where_sql, String id_despesa, String orgao,
			int exercicio, boolean periodo, int bim, String data1, String data2) {
		// Sums the empenhos of types EMO and EOA for an exercicio and órgão list whose expense
		// code starts with id_despesa, within the chosen months or dates. The length of id_despesa
		// decides how the expense is reached, so the same method serves elements and subelements.
		double resultado = 0;
		String condicao = "";
		// Window rules match getCredito except that bim 2 is written "<= 2"; with periodo true,
		// data1 and data2 must be ready SQL literals.
		if (periodo){
			condicao = "\nAND E.DATA BETWEEN "+data1+" AND "+data2;
		}else{
			if (bim == 2){
				condicao = " and extract(month from E.DATA) <= 2";
			}else if (bim == 4){
				condicao = " and extract(month from E.DATA) <= 4";
			}else if (bim == 6){
				condicao = " and extract(month from E.DATA) <= 6";
			}else if (bim == 8){
				condicao = " and extract(month from E.DATA) <= 8";
			}else if (bim == 10){
				condicao = " and extract(month from E.DATA) <= 10";
			}else if (bim == 12){
				condicao = " and extract(month from E.DATA) <= 12";
			}
        } if (periodo == false && bim == 0){
            // This test runs after the whole if/else above, so with periodo false and bim 0 two
            // 12-character date strings still install a BETWEEN range on E.DATA; unmatched bim
            // values leave no date filter.
            if (data1.length() == 12 && data2.length() == 12){
                condicao = "\nAND E.DATA BETWEEN "+data1+" AND "+data2;
            }
        }
		// The trailing newline keeps where_sql, which follows condicao directly, on a line of its
		// own.
		condicao = condicao + "\n";
		String sql = "";
		// Códigos com mais de 6 dígitos são subelementos, ligados pelo empenho
		if(id_despesa.length() <= 6){
		// Six characters or fewer: the expense is the ficha's own, through FD.ID_REGDESPESA, and
		// LIKE 'id%' matches every code with that prefix, so 339030 counts empenhos on fichas
		// coded 3390300000 or any deeper code under it.
		sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
			+ "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA \n"
			+ "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
			+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
			+ "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
			+ "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
			+ "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
            + "AND E.ID_ORGAO IN ("+orgao+")"
			+ "\nAND E.ID_EXERCICIO = "+ exercicio +"\n"
			+ condicao
			+ where_sql
			+ "\nAND D.ID_DESPESA LIKE '"+ id_despesa+"%'";
		
		}else{
			// Longer codes: the expense comes from the empenho's own subelement, E.ID_SUBELEMENTO,
			// so an eight-character code such as 33903007 counts only empenhos booked to that
			// subelement, whatever element the ficha carries.
			sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
			+ "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA \n"
			+ "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
			+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
			+ "INNER JOIN CONTABIL_FUNCAO SU ON su.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
			+ "INNER JOIN CONTABIL_FUNCAO FU ON fu.ID_REGFUNCAO = su.ID_PARENTE\n"
			+ "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
            + "AND E.ID_ORGAO IN ("+orgao+")"
			+ "\nAND E.ID_EXERCICIO = "+ exercicio +"\n"
			+ condicao
			+ where_sql
			+ "\nAND D.ID_DESPESA LIKE '"+ id_despesa+"%'";
			
		}
		System.out.println(sql);
		// As in getCredito, errors from getVector are not caught here and reach the caller.
		Vector qry = acesso.getVector(sql);
		
		// One SUM row is expected; its value, possibly NULL, is converted by Util.extrairDouble.
		if (!qry.isEmpty()) {
            Object[] lin = (Object[]) qry.get(0);
            resultado = (Util.extrairDouble(lin[0]));
        } else {
            resultado = 0;
        }
		return resultado;
	}

	/**
	 *
	 * @param where_sql - String SQL:
	 * @param id_despesa - Código da despesa (elemento ou subelemento)
	 * @param orgao - Lista de órgãos
	 * @param exercicio - Exercício vigente
	 * @param periodo - se TRUE considerar o Periodo[data1, data2], se FALSE considerar Bimestre
	 * @param bim - 2, 4 , 6, 8 , 10 ou 12
	 * @param data1 - Data inicial do período
	 * @param data2 - Data final do período
	 * @return double
	 */
	public double getLiquidada(String where_sql, String id_despesa, String orgao,
			int exercicio, boolean periodo, int bim, String data1, String data2) {
		// Sums CONTABIL_LIQUIDACAO.VALOR, going through each liquidação's empenho to apply the
		// órgão, exercicio and expense filters. The window applies to the liquidação date L.DATA,
		// not the empenho date.
		double resultado = 0;
		String condicao = "";
		// Same window rules as getEmpenhada, written against L.DATA.
		if (periodo){
			condicao = "\nAND L.DATA BETWEEN "+data1+" AND "+data2;
		}else{
			if (bim == 2){
				condicao = " and extract(month from L.DATA) <= 2";
			}else if (bim == 4){
				condicao = " and extract(month from L.DATA) <= 4";
			}else if (bim == 6){
				condicao = " and extract(month from L.DATA) <= 6";
			}else if (bim == 8){
				condicao = " and extract(month from L.DATA) <= 8";
			}else if (bim == 10){
				condicao = " and extract(month from L.DATA) <= 10";
			}else if (bim == 12){
				condicao = " and extract(month from L.DATA) <= 12";
			}
        } if (periodo == false && bim == 0){
            // Evaluated after the if/else, as in getEmpenhada, so a 12-character date pair with
            // bim 0 still produces a range.
            if (data1.length() == 12 && data2.length() == 12){
                condicao = "\nAND L.DATA BETWEEN "+data1+" AND "+data2;
            }
        }
		// Newline so that where_sql starts on its own line after the date condition.
		condicao = condicao + "\n";
		String sql = "";
		// Códigos com mais de 6 dígitos são subelementos, ligados pelo empenho
		if(id_despesa.length() <= 6){
		// The type filter here also accepts SEO and SOA, beyond getEmpenhada's EMO and EOA. For
		// codes of six characters or fewer the expense comes from the empenho's ficha.
		sql ="SELECT SUM(L.VALOR) AS VALOR \n"
				+ "FROM CONTABIL_LIQUIDACAO L\n"
				+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
				+ "INNER JOIN CONTABIL_FICHA_DESPESA FD ON fD.ID_FICHA = E.ID_FICHA \n"
				+ "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
				+ "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
				+ "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
				+ "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND E.ID_ORGAO IN ("+orgao+")"
				+ "\nAND E.ID_EXERCICIO = "+exercicio+"\n"
				+ condicao
				+ where_sql
				+ "\nAND D.ID_DESPESA LIKE '"+id_despesa+"%'";
		}else{
			// For longer codes the expense is the empenho's subelement, so each liquidação follows
			// the subelement of the empenho it settles.
			sql ="SELECT SUM(L.VALOR) AS VALOR \n"
					+ "FROM CONTABIL_LIQUIDACAO L\n"
					+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
					+ "INNER JOIN CONTABIL_FICHA_DESPESA FD ON fD.ID_FICHA = E.ID_FICHA \n"
					+ "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
					+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
					+ "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
					+ "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
					+ "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "AND E.ID_ORGAO IN ("+orgao+")"
					+ "\nAND E.ID_EXERCICIO = "+exercicio+"\n"
					+ condicao
					+ where_sql
					+ "\nAND D.ID_DESPESA LIKE '"+id_despesa+"%'";
		}
		System.out.println(sql);
		// Not wrapped in try; database errors reach the caller.
		Vector qry = acesso.getVector(sql);
		
		// The single SUM row is read and converted; NULL handling is left to Util.extrairDouble.
		if (!qry.isEmpty()) {
            Object[] lin = (Object[]) qry.get(0);
            resultado = (Util.extrairDouble(lin[0]));
        } else {
            resultado = 0;
        }
		return resultado;
	}

    /**
     * Doubles every single quote so the value can sit inside a '...' SQL literal: O'B becomes
     * O''B. null is returned unchanged, and concatenating it gives the text null. It suits single
     * codes only: applied to the "a', 'b" list form it would turn the list into one literal.
     */
    private static String escaparLiteral(String valor) {
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Sums CONTABIL_PAGAMENTO.VALOR for empenhos of types EMO, EOA, SEO and SOA, dated by P.DATA,
     * with the same code-length switch as getEmpenhada.
     */
    public double getPagamento(String where, String id_despesa, String orgao, int exercicio, boolean periodo, int bim, String data1, String data2) {
        String condicao = "";
        double resultado = 0.00;

        // One if/else-if chain: periodo true wins, then the listed bimesters, and the 12-character
        // BETWEEN range is tried only when bim matched none of them. Because that branch requires
        // bim 0, other unmatched values leave no date filter.
        if (periodo == true) {
            condicao = "\nAND P.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bim == 2) {
            condicao = " and extract(month from P.DATA) <= 2";
        } else if (bim == 4) {
            condicao = " and extract(month from P.DATA) <= 4";
        } else if (bim == 6) {
            condicao = " and extract(month from P.DATA) <= 6";
        } else if (bim == 8) {
            condicao = " and extract(month from P.DATA) <= 8";
        } else if (bim == 10) {
            condicao = " and extract(month from P.DATA) <= 10";
        } else if (bim == 12) {
            condicao = " and extract(month from P.DATA) <= 12";
        } else if (periodo == false && bim == 0 && data1.length() == 12 && data2.length() == 12) {
            condicao = "\nAND P.DATA BETWEEN " + data1 + " AND " + data2;
        }

        condicao += "\n";

        String sql = "";
        // Same boundary as getEmpenhada: up to six characters uses the ficha's expense, longer
        // uses the empenho's subelement.
        if (id_despesa.length() <= 6) {
            // Here the caller's where text comes before condicao, right after the TIPO_DESPESA
            // line, so it must be empty or start with AND. id_despesa passes through
            // escaparLiteral and is used as a LIKE prefix, so it must be a single code.
            sql = "SELECT SUM(P.VALOR) AS VALOR FROM CONTABIL_EMPENHO E \n"
                    + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA \n"
                    + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO \n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                    + "WHERE E.ID_EXERCICIO = " + exercicio + "\n"
                    + "AND E.ID_ORGAO IN (" + orgao + ")"
                    + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                    + where
                    + condicao
                    + "\nAND D.ID_DESPESA LIKE '" + escaparLiteral(id_despesa) + "%'";
        } else {
            // Subelement branch, reached through E.ID_SUBELEMENTO as in getEmpenhada.
            sql = "SELECT SUM(P.VALOR) AS VALOR FROM CONTABIL_EMPENHO E \n"
                    + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA \n"
                    + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO \n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                    + "WHERE E.ID_EXERCICIO = " + exercicio + "\n"
                    + "AND E.ID_ORGAO IN (" + orgao + ")"
                    + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                    + where
                    + condicao
                    + "\nAND D.ID_DESPESA LIKE '" + escaparLiteral(id_despesa) + "%'";

        }

        System.out.println(sql);
        Object[] lin;
        // Not guarded by try, so database errors reach the caller.
        Vector qry = acesso.getVector(sql);
        // A SUM returns one row; its value goes through Util.extrairDouble, and the else only
        // applies when getVector returns no rows.
        if (!qry.isEmpty()) {
            lin = (Object[]) qry.get(0);
            resultado = Util.extrairDouble(lin[0]);
        } else {
            resultado = 0.00;
        }
        return resultado;

    }

    // Encontra nome da despesa no banco
    public String getNomeDespesa(int id_despesa, int exercicio) {
        // The int is written in decimal into LIKE 'n%', so 339030 matches any code starting with
        // those digits, and a code with leading zeros cannot be expressed this way. The first row
        // returned is used, with no ORDER BY, and "" comes back when none matches.
        String sql = "SELECT NOME FROM CONTABIL_DESPESA WHERE ID_DESPESA LIKE '" + id_despesa + "%' AND ID_EXERCICIO = " + exercicio;
        String nome = "";
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            if (rs.next()) {
                nome = rs.getString("NOME");
            }
        } catch (SQLException ex) {
            // Only SQLException is caught; a null acesso raises NullPointerException, which leaves
            // the method.
            ex.printStackTrace();
        }
        return nome;

    }

    /**
     * String version of the name lookup; quotes in the code are doubled by escaparLiteral before
     * it goes into the LIKE.
     */
    public String getNomeDespesa(String id_despesa, int exercicio) {
        // With a prefix, several records of different levels can match; the first row the database
        // returns supplies the name.
        String sql = "SELECT NOME FROM CONTABIL_DESPESA WHERE ID_DESPESA LIKE '" + escaparLiteral(id_despesa) + "%' AND ID_EXERCICIO = " + exercicio;
        String nome = "";
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            if (rs.next()) {
                nome = rs.getString("NOME");
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return nome;

    }

    /**
     * Finds the highest subelement digits among the child expenses of the fichas' elements for an
     * exercicio and órgão list. condicoes is pasted after the órgão line and must be empty or a
     * run of AND clauses; the GROUP BY that follows begins with its own newline.
     */
    public String getUltimoSubelemento(String orgao, int exercicio, String condicoes, int tamanho) {
        String subelemento = "";

        // SUBSTRING FROM 7 FOR 2 takes the same characters as getLengthDespesa's substring(6, 8),
        // so for 3390300700 it yields 07.
        String select =
                "SELECT MAX(SUBSTRING(DE.ID_DESPESA FROM 7 FOR 2)) AS ID_DESPESA, \n";
        // GROUP BY 2, 3, 4, 5 refers to select-list positions: function, SIOPE subfunction, name
        // and SIOPE subclassification, giving one maximum per combination.
        String group =
                "\nGROUP BY 2, 3, 4, 5";
        // DE is a child of the ficha's expense D, so only elements that have child records
        // contribute. The LEFT JOIN on CONTABIL_EMPENHO can repeat rows once per empenho but
        // cannot change a MAX.
        String sql_despesa = select
                + "SU.ID_FUNCAO AS ID_FUNCAO, FD.ID_SUBFUNCAO_SIOPE AS FUNCAO_SIOPE, SU.NOME, FD.ID_SUBCLA_SIOPE\n"
                + "FROM CONTABIL_FICHA_DESPESA FD\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = FD.ID_FICHA AND E.ID_ORGAO = FD.ID_ORGAO AND E.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA DE ON DE.ID_PARENTE = D.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_SUBFUNCAO_SIOPE CS ON CS.ID_SUBFUNCAO_SIOPE = FD.ID_SUBFUNCAO_SIOPE\n"
                + "WHERE FD.ID_EXERCICIO = " + exercicio + "\n"
                + "AND FD.ID_ORGAO IN (" + orgao + ")\n"
                + condicoes
                + group;
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql_despesa);
            // Only the first group's maximum is read; with several groups and no ORDER BY, the
            // database decides which one that is. No rows leaves the empty string.
            if (rs.next()) {
                subelemento = rs.getString("ID_DESPESA");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return subelemento;

    }

    /**
     * Same query as the four-argument overload, returned as an Integer instead of text.
     */
    public Integer getUltimoSubelemento(String orgao, int exercicio, String condicoes) {
        Integer subelemento = null;

        String select =
                "SELECT MAX(SUBSTRING(DE.ID_DESPESA FROM 7 FOR 2)) AS ID_DESPESA, \n";
        String group =
                "\nGROUP BY 2, 3, 4, 5";
        String sql_despesa = select
                + "SU.ID_FUNCAO AS ID_FUNCAO, FD.ID_SUBFUNCAO_SIOPE AS FUNCAO_SIOPE, SU.NOME, FD.ID_SUBCLA_SIOPE\n"
                + "FROM CONTABIL_FICHA_DESPESA FD\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = FD.ID_FICHA AND E.ID_ORGAO = FD.ID_ORGAO AND E.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA DE ON DE.ID_PARENTE = D.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_SUBFUNCAO_SIOPE CS ON CS.ID_SUBFUNCAO_SIOPE = FD.ID_SUBFUNCAO_SIOPE\n"
                + "WHERE FD.ID_EXERCICIO = " + exercicio + "\n"
                + "AND FD.ID_ORGAO IN (" + orgao + ")\n"
                + condicoes
                + group;
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql_despesa);
            if (rs.next()) {
                // getInt returns 0 for an SQL NULL, per JDBC, so 0 means the first group had no
                // value, while null means there was no group at all or the query failed.
                subelemento = rs.getInt("ID_DESPESA");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return subelemento;

    }

    /**
     * Starting at 99, tests whether elemento + subelemento + "00" is a key of getMapaDespesas and
     * counts down until one is. For elemento 449051, keys 4490519900 down to 4490519400 are
     * missing and 4490519300 exists, so 93 is returned; for 339030, key 3390309900 exists and 99
     * comes back at once.
     */
    public Integer getUltimoSubelementoMap(String elemento) {
        Integer maxSubElemento = 99;
        String subelemento = "99";

        if ((elemento + subelemento).equals("31901199")) {
            System.out.println("Teste");
        }

        // procura, de 99 para baixo, o maior subelemento presente no mapa de despesas
        while (!getMapaDespesas().containsKey(elemento + subelemento + "00")) {
            // When no subelement down to 00 exists, the counter goes below zero: it becomes -1,
            // one more key is tested, and this break ends the loop, so -1 is returned to signal
            // that nothing matched.
            if (maxSubElemento < 0) {
                break;
            }
            maxSubElemento--;
            // Values under 10 get a leading "0" so the key keeps two subelement digits; 7 builds
            // "07". getMapaDespesas() is built again each time the while condition is tested.
            subelemento = Util.extrairStr(maxSubElemento < 10 ? Util.extrairStr("0" + maxSubElemento) : maxSubElemento);
        }

        // The result is a number, not the two-digit text; callers that need the code must pad
        // values below 10 themselves.
        return maxSubElemento;
    }

    /**
     * Counts down from 99 to find the highest desdobramento whose key elemento + subelemento + two
     * digits is in getMapaDespesas. For 335043 and "01", keys 3350430199 down to 3350430104 are
     * missing and 3350430103 exists, so 3 is returned.
     */
    public Integer getUltimoDesdobramentoMap(String elemento, String subelemento) {

        Integer maxDesdobramento = 99;

        // The key test runs before the counter test, so the map is rebuilt on each step, up to 100
        // times. The loop stops at 0 whether or not the "00" key exists, so 0 covers both the "00"
        // hit and no match.
        while (!getMapaDespesas().containsKey(elemento + subelemento + Util.extrairStr(maxDesdobramento < 10 ? Util.extrairStr("0" + maxDesdobramento) : maxDesdobramento)) && maxDesdobramento > 0) {
            maxDesdobramento--;
        }

        return maxDesdobramento;
    }

    /**
     * Returns, as text, the maximum of the two characters starting at position 10 of the child
     * codes for the first group found; with no rows it stays "00".
     */
    public String getUltimoDesdobramento(String orgao, int exercicio, String condicoes) {
        String descobramento = "00";

        String select =
                "SELECT MAX(SUBSTRING(DE.ID_DESPESA FROM 10 FOR 2)) AS ID_DESPESA, \n";
        String group =
                "\nGROUP BY 2, 3, 4, 5";
        String sql_despesa = select
                + "SU.ID_FUNCAO AS ID_FUNCAO, FD.ID_SUBFUNCAO_SIOPE AS FUNCAO_SIOPE, SU.NOME, FD.ID_SUBCLA_SIOPE\n"
                + "FROM CONTABIL_FICHA_DESPESA FD\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = FD.ID_FICHA AND E.ID_ORGAO = FD.ID_ORGAO AND E.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA DE ON DE.ID_PARENTE = D.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_SUBFUNCAO_SIOPE CS ON CS.ID_SUBFUNCAO_SIOPE = FD.ID_SUBFUNCAO_SIOPE\n"
                + "WHERE FD.ID_EXERCICIO = " + exercicio + "\n"
                + "AND FD.ID_ORGAO IN (" + orgao + ")\n"
                + condicoes
                + group;
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql_despesa);
            // Reads the first group only; a NULL maximum is returned as null rather than "00".
            if (rs.next()) {
                descobramento = rs.getString("ID_DESPESA");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return descobramento;

    }

    /**
     * Finds the parent record id of an expense by code prefix and level. A six-character code is
     * searched at NIVEL 4 and an eight-character one at NIVEL 6; every other length also uses 6.
     * These are the levels getNivelDespesa assigns to those lengths.
     */
    public String getIdParente(String id_despesa, int exercicio) {
        String parente = null;
        String sql;
        int nivel = 6;
        // For 339030 the query looks at NIVEL 4; for 33903007 it looks at NIVEL 6.
        if (id_despesa.length() == 6) {
            nivel = 4;
        } else if (id_despesa.length() == 8) {
            nivel = 6;
        }
        try {
            // Quotes in the code are doubled by escaparLiteral; the year filter keeps records of
            // one exercicio only.
            sql = "SELECT ID_PARENTE FROM CONTABIL_DESPESA WHERE ID_DESPESA LIKE '" + escaparLiteral(id_despesa) + "%'"
                    + "\nAND NIVEL = " + nivel + " AND ID_EXERCICIO = " + exercicio;

            ResultSet rs = acesso.createStatement().executeQuery(sql);
            // First matching row only; null when there is none or when the query fails.
            if (rs.next()) {
                parente = rs.getString("ID_PARENTE");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return parente;

    }

    // Pegar id da despesa
    public String getRegDespesa(String id_despesa, int exercicio) {
        // Returns ID_REGDESPESA of the first expense whose code starts with id_despesa in the
        // exercicio. FIRST 1 with no ORDER BY means that, when a prefix matches records at several
        // levels, the database decides which one is returned.
        String regdespesa = null;
        String sql;
        try {
            sql = "SELECT FIRST 1 ID_REGDESPESA, NIVEL FROM CONTABIL_DESPESA WHERE ID_DESPESA LIKE '" + escaparLiteral(id_despesa) + "%'"
                    + "\nAND ID_EXERCICIO = " + exercicio;

            ResultSet rs = acesso.createStatement().executeQuery(sql);
            // null when no record matches or the query fails.
            if (rs.next()) {
                regdespesa = rs.getString("ID_REGDESPESA");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return regdespesa;

    }

    /**
     * Fixed SIOPE subfunction codes with their names, in insertion order; unlike getMapa it reads
     * nothing from the database, and a new map is built per call.
     */
    public LinkedHashMap<String, String> getClassificacaoSubfuncao() {
        LinkedHashMap<String, String> mapClassificacao = new LinkedHashMap<String, String>();
        mapClassificacao.put("121", "Planejamento e Orçamento");
        mapClassificacao.put("122", "Administração Geral");
        mapClassificacao.put("123", "Administração Financeira");
        mapClassificacao.put("125", "Normatização e Fiscalização");
        mapClassificacao.put("126", "Tecnologia da Informação");

        mapClassificacao.put("128", "Formação de Recursos Humanos");

        mapClassificacao.put("131", "Comunicação Social");
        mapClassificacao.put("140", "Despesas Custeadas com Recursos de Royalties de Petróleo e de Indenizações");

        mapClassificacao.put("271", "Previdência Básica");
        mapClassificacao.put("272", "Previdência do Regime Estatutário");
        mapClassificacao.put("273", "Previdência Complementar");
        mapClassificacao.put("274", "Previdência Especial");

        mapClassificacao.put("306", "Alimentação e Nutrição - Merenda Escolar");

        mapClassificacao.put("331", "Proteção e Benefícios ao Trabalhador");

        mapClassificacao.put("361", "Ensino Fundamental");
        mapClassificacao.put("362", "Ensino Médio");
        mapClassificacao.put("363", "Ensino Profissional");
        mapClassificacao.put("364", "Ensino Superior");
        mapClassificacao.put("365", "Ensino Infantil");
        mapClassificacao.put("366", "Educação de Jovens e Adultos");
        mapClassificacao.put("367", "Educação Especial");
        mapClassificacao.put("392", "Difusão Cultural");

        mapClassificacao.put("422", "Direitos Individuais, Coletivos e Difusos");

        mapClassificacao.put("722", "Telecomunicações (Educação à Distância)");
        mapClassificacao.put("782", "Transporte Escolar");

        mapClassificacao.put("812", "Desporto Comunitário");
        mapClassificacao.put("813", "Lazer");

        mapClassificacao.put("841", "Refinanciamento da Dívida Interna");
        mapClassificacao.put("842", "Refinanciamento da Dívida Externa");
        mapClassificacao.put("843", "Serviço da Dívida Interna");
        mapClassificacao.put("844", "Serviço da Dívida Externa");
        mapClassificacao.put("846", "Outros Encargos Especiais");

        return mapClassificacao;
    }

    /**
     * True when at least one ficha carries both this SIOPE subfunction and this subclassification,
     * across every exercício and órgão. Errors are printed and leave false.
     */
    public boolean verificarClassificacao(String funcao_siope, String classificacao) {
        boolean valido = false;

        // Both values go through Util.quotarStr; the ORDER BY does not affect the answer, since
        // only the existence of a first row is checked.
        String sql
                = "SELECT CS.ID_SUBFUNCAO_SIOPE, CS.NOME, FD.ID_SUBCLA_SIOPE FROM CONTABIL_SUBFUNCAO_SIOPE CS\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_SUBFUNCAO_SIOPE = CS.ID_SUBFUNCAO_SIOPE\n"
                + "WHERE FD.ID_SUBCLA_SIOPE = " + Util.quotarStr(classificacao) + " AND FD.ID_SUBFUNCAO_SIOPE = " + Util.quotarStr(funcao_siope) + "\n"
                + "ORDER BY CS.ID_SUBFUNCAO_SIOPE";

        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            // A single row is enough; the row's content is never read.
            if (rs.next()) {
                valido = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return valido;
    }

    /**
     * Finds how many leading digits of a ten-digit expense code are significant by checking the
     * two-digit groups from the right. 3390300700 has desdobramento 00 and subelemento 07, so 8;
     * 3390300000 gives 6, 3390000000 gives 4, 3300000000 gives 2, and 3000000000 gives 1. The code
     * needs at least ten characters, or substring throws StringIndexOutOfBoundsException.
     */
    public int getLengthDespesa(String codigo) {

        String categoria = codigo.substring(0, 1);
        String natureza = codigo.substring(1, 2);
        String modalidade = codigo.substring(2, 4);

        String elemento = codigo.substring(4, 6);
        String subelemento = codigo.substring(6, 8);
        String desdobramento = codigo.substring(8, 10);

        // Any non-zero group decides the length, even if a group to its left is zero: 3390000100
        // has desdobramento 00 and subelemento 01 and so returns 8.
        if (!desdobramento.equals("00")) {
            return 10;
        } else if (!subelemento.equals("00")) {
            return 8;
        } else if (!elemento.equals("00")) {
            return 6;
        } else if (!modalidade.equals("00")) {
            return 4;
        } else if (!natureza.equals("0")) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Turns the significant length into a level: 10 or 8 → 6, 6 → 4, 4 → 3, 2 → 1, and 1 → 0. So
     * 3390300700, of length 8, is level 6, and 3390300000, of length 6, is level 4.
     */
    public int getNivelDespesa(String codigo) {
        int nivel = 0;

        // getLengthDespesa runs again for each comparison, up to five times per call, so the
        // ten-character precondition applies on every one of them.
        if (getLengthDespesa(codigo) == 10 || getLengthDespesa(codigo) == 8) {
            nivel = 6;
        } else if (getLengthDespesa(codigo) == 6) {
            nivel = 4;
        } else if (getLengthDespesa(codigo) == 4) {
            nivel = 3;
        } else if (getLengthDespesa(codigo) == 2) {
            nivel = 1;
        } else {
            nivel = 0;
        }

        return nivel;

    }

    /**
     * Returns SQL text without running it. The text selects FD.ID_SUBCLA_SIOPE for fichas of the
     * exercicio and órgão list, reaching the expense through each empenho's subelement, and stops
     * after the órgão line so the caller can append AND clauses and run it.
     */
    public String getSubClassificacao(String codigo, int tamanho, int exercicio, String orgao) {
        String sql = "";

        // The LEFT JOIN on CONTABIL_EMPENHO is followed by an INNER JOIN on E.ID_SUBELEMENTO, so
        // fichas without an empenho do not appear in the result of the text.
        sql = "SELECT FD.ID_SUBCLA_SIOPE\n"
                + "FROM CONTABIL_FICHA_DESPESA FD\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = FD.ID_FICHA AND E.ID_ORGAO = FD.ID_ORGAO AND E.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_SUBFUNCAO_SIOPE CS ON CS.ID_SUBFUNCAO_SIOPE = FD.ID_SUBFUNCAO_SIOPE\n"
                + "WHERE FD.ID_EXERCICIO = " + exercicio + "\n"
                + "AND FD.ID_ORGAO IN (" + orgao + ")\n";
        return sql;
    }


	/**
	 * Names the funding source for a SIOPE function code. Branches are tested in this order and
	 * the first match wins: recurso próprio, FUNDEB, PNAE, PNAT, PDD, TCE, OTR, VCS, ORDE; no
	 * match leaves "", and a null id_recurso skips every test and returns "".
	 */
	public String getRecursoFuncaoSiope(String funcao, String id_recurso, String aplicacao) {
		String recurso = "";
		// aplicacao must be non-null whenever the first test fails, because its equals calls run
		// from the second test on, either in the condition or in the FUNDEB split.
		if (id_recurso != null) {
			// Java binds && before ||, so this reads: (id_recurso is 01, 03 or 04 and funcao has
			// three characters) or funcao is 365P. funcao 361 with recurso 01 gives Recurso
			// Próprio; 361 with recurso 05 and aplicacao 262 falls to the FUNDEB branch with the
			// 40% label; 365P is Recurso Próprio whatever the recurso.
			if ((id_recurso.equals("01") || id_recurso.equals("03") || id_recurso.equals("04"))
					&& funcao.length() == 3 || funcao.equals("365P")) {
				recurso = "Recurso Próprio";
			} else if (funcao.contains("FUN") || aplicacao.equals("260") || aplicacao.equals("261")
					|| aplicacao.equals("262") || aplicacao.equals("263") || aplicacao.equals("264")
					|| aplicacao.equals("265") || aplicacao.equals("266") || aplicacao.equals("267")
					|| aplicacao.equals("268") || aplicacao.equals("269") || aplicacao.equals("271")
					|| aplicacao.equals("272") || aplicacao.equals("273") || aplicacao.equals("274")
					|| aplicacao.equals("275") || aplicacao.equals("276") || aplicacao.equals("277")) {
				// Within the FUNDEB branch only 261 and 262 get a split label; any other aplicação
				// reaching it, such as 265, or any funcao containing FUN, gets the plain FUNDEB
				// text.
				if (aplicacao.equals("261")) {
					recurso = "FUNDEB - 60% - Magistério";
				} else if (aplicacao.equals("262")) {
					recurso = "FUNDEB - 40% - Outros";
				} else {
					recurso = "FUNDEB";
				}
			} else if (funcao.contains("PNAE") || aplicacao.equals("233") || aplicacao.equals("242")
					|| aplicacao.equals("243") || aplicacao.equals("283") || aplicacao.equals("284")
					|| aplicacao.equals("285")) {
				recurso = "PNAE - Programa Nacional de Alimentação Escolar";
			} else if (funcao.contains("PNAT") || aplicacao.equals("232") || aplicacao.equals("286")
					|| aplicacao.equals("287") || aplicacao.equals("288")) {
				recurso = "PNAT - Programa Nacional de Transporte Escolar";
			} else if (funcao.contains("PDD") || aplicacao.equals("291") || aplicacao.equals("292")
					|| aplicacao.equals("293")) {
				recurso = "PDDE - Programa Dinheiro Direto na Escola";
			} else if (funcao.contains("TCE")) {
				recurso = "TCE - Transferências de Convênios - Educação";
			} else if (funcao.contains("OTR") || aplicacao.equals("294") || aplicacao.equals("295")
					|| aplicacao.equals("296")) {
				recurso = "OTR - Outras Transferências de Recursos do FNDE";
			} else if (funcao.contains("VCS") || aplicacao.equals("280") || aplicacao.equals("281")
					|| aplicacao.equals("282")) {
				recurso = "VCS - Vinculadas a Contribuição Salário-Educação";
			} else if (funcao.contains("ORDE") || aplicacao.equals("297") || aplicacao.equals("298")
					|| aplicacao.equals("299")) {
				recurso = "ORDE - Outros Recursos Destinados à Educação";
			}
		}
		return recurso;
	}

	/**
	 * Same labels chosen from funcao alone: any three-character funcao, or 365P, is Recurso
	 * Próprio, whatever its recurso. aplicacao only splits the FUNDEB label, and a funcao with no
	 * known part gives "".
	 */
	public String getRecursoFuncaoSiope(String funcao, String aplicacao) {
		String recurso = "";

		// A three-character funcao such as 361 never reaches the other tests, so its recurso and
		// aplicação cannot change the label here.
		if ((funcao.length() == 3) || (funcao.equals("365P"))) {
			recurso = "Recurso Próprio";
		} else {
			// Tested before the other parts, so a funcao containing both FUN and another tag is
			// always labelled FUNDEB.
			if (funcao.contains("FUN")) {
				if (aplicacao.equals("261")) {
					recurso = "FUNDEB - 60% - Magistério";
				} else if (aplicacao.equals("262")) {
					recurso = "FUNDEB - 40% - Outros";
				} else {
					recurso = "FUNDEB";
				}
			} else {
				if (funcao.contains("PNAE")) {
					recurso = "PNAE - Programa Nacional de Alimentação Escolar";
				} else if (funcao.contains("PNAT")) {
					recurso = "PNAT - Programa Nacional de Transporte Escolar";
				} else if (funcao.contains("PDD")) {
					recurso = "PDDE - Programa Dinheiro Direto na Escola";
				} else if (funcao.contains("TCE")) {
					recurso = "TCE - Transferências de Convênios - Educação";
				} else if (funcao.contains("OTR")) {
					recurso = "OTR - Outras Transferências de Recursos do FNDE";
				} else if (funcao.contains("VCS")) {
					recurso = "VCS - Vinculadas a Contribuição Salário-Educação";
				} else if (funcao.contains("ORDE")) {
					recurso = "ORDE - Outros Recursos Destinados à Educação";
				}
			}
		}

		return recurso;
	}

	/**
	 * Static SQL builder for the revenue rows of an exercicio and órgão list: the parent revenue
	 * code's first eight characters, an S/N redutor flag, the recurso (characters 1 and 2 of
	 * ID_APLICACAO) and the aplicação (characters 3 to 5).
	 */
	public static String getSqlReceitaSiope(int ano, String orgaos) {
		String sql = "";
		// orgaos is pasted into IN (...) and must be a ready comma-separated list.
		String where = "WHERE FH.ID_EXERCICIO = " + ano + "\n" + "AND FH.ID_ORGAO IN (" + orgaos + ") ";
		// The aplicação test sits in the ON clause of the órgão join; with an INNER JOIN it
		// filters just as in WHERE, keeping third characters 1, 2, 3 and 5. Rows come with redutor
		// N first, then S, each ordered by code, since "N" sorts before "S".
		sql = "SELECT DISTINCT SUBSTRING(SA.ID_RECEITA FROM 1 FOR 8), \n"
				+ "CASE WHEN FH.REDUTOR = 'S' THEN 'S' ELSE 'N' END,\n"
				+ "SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) AS RECURSO,\n"
				+ "SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 3) AS APLICACAO\n" + "FROM CONTABIL_FICHA_RECEITA FH\n"
				+ "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
				+ "INNER JOIN CONTABIL_RECEITA SA ON SA.ID_REGRECEITA = D.ID_PARENTE\n"
				+ "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
				+ "AND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 1) IN ('1', '2', '3', '5')\n" + where + "\n"
				+ "ORDER BY CASE WHEN FH.REDUTOR = 'S' THEN 'S' ELSE 'N' END, SUBSTRING(SA.ID_RECEITA FROM 1 FOR 8)";
		return sql;
	}

	/**
	 * Totals revenue entries of types REO and ROA for fichas whose revenue record's parent S
	 * starts with idReceita, in the exercicio and órgãos given.
	 */
	public static double getReceitaRealizadaSiope(Acesso acesso, String idReceita, String redutor, boolean periodo,
			String bim2, Date dateInicio, Date dateFim, int exercicio, String orgao) {
		double receita = 0;
		String condicaoRedutor = "";
		String condicao = "";
		// redutor "S" keeps only redutor fichas; every other value, including null, keeps fichas
		// whose flag is not S or is NULL, so the two calls split the fichas with no overlap.
		if (redutor != null && redutor.equals("S")) {
			condicaoRedutor = "\nAND CFR.REDUTOR = 'S'";
		} else {
			condicaoRedutor = "\nAND (CFR.REDUTOR <> 'S' or cfr.redutor is null) ";
		}

		// Without periodo, months 1 through bim2 are kept; bim2 is pasted as text, so "4" keeps
		// January to April. With periodo the dates go through Util.parseSqlDate.
		if (!periodo) {
			condicao += ("\nAND EXTRACT(MONTH FROM CLR.DATA) BETWEEN 1 AND " + bim2);
		} else {
			condicao = " AND CLR.DATA BETWEEN " + Util.parseSqlDate(dateInicio) + " AND " + Util.parseSqlDate(dateFim);
		}

		// The chain D, S, A, R, F, U, C uses INNER JOINs on ID_PARENTE, so a ficha counts only
		// when its revenue record has six ancestors; shallower records drop out of the total.
		String sql = "select sum(CLR.valor) as RECEITA\n"
				+ "from CONTABIL_LANCTO_RECEITA CLR \n"
				+ "inner join contabil_ficha_receita cfr on cfr.id_ficha = clr.id_ficha\n"
				+ "AND CLR.ID_EXERCICIO = CFR.ID_EXERCICIO AND CLR.ID_ORGAO = CFR.ID_ORGAO\n"
				+ "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = CFR.ID_REGRECEITA\n"
				+ "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
				+ "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
				+ "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
				+ "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
				+ "INNER JOIN CONTABIL_RECEITA U ON U.ID_REGRECEITA = F.ID_PARENTE\n"
				+ "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = U.ID_PARENTE\n"
				+ "where S.id_receita like ('" + idReceita + "%')" + "\nand cfr.id_exercicio = " + exercicio
				+ "\nand cfr.id_orgao IN (" + orgao + ")" + condicao + "\nAND CLR.TIPO IN ('REO', 'ROA')"
				+ condicaoRedutor;

		// Errors are printed with a message and the method returns 0, so a failure looks like an
		// empty total.
		EddyDataSource.Query qry = acesso.newQuery(sql);
		try {
			if (qry.next()) {
				receita = qry.getDouble("RECEITA");
			}
		} catch (Exception e) {
			System.out.println("Falha ao obter Total. " + e);
		}

		return receita;
	}

	/**
	 * Static total of VL_ORCADA for revenue fichas whose parent code starts with idReceita, split
	 * by redutor the same way as getReceitaRealizadaSiope.
	 */
	public static double getOrcadaReceitaSiope(Acesso acesso, String idReceita, boolean proximoExercicio,
			String redutor, int exercicio, String orgao) {
		// orgao is pasted raw into IN (...).
		String where = "\nWHERE FH.ID_ORGAO IN (" + orgao + ")\n";
		String sql = "";
		String condicaoRedutor = "";
		if (redutor != null && redutor.equals("S")) {
			condicaoRedutor = "\nAND FH.REDUTOR = 'S'";
		} else {
			condicaoRedutor = "\nAND (FH.REDUTOR <> 'S' OR FH.REDUTOR IS NULL) ";
		}
		// proximoExercicio true adds one to exercicio, so the budget of the following year is read
		// instead of the current one.
		sql = "select sum(FH.VL_ORCADA) AS ORCADA from CONTABIL_FICHA_RECEITA FH \n"
				+ "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
				+ "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE" + where + "\n"
				+ "and FH.ID_EXERCICIO = " + (proximoExercicio ? exercicio + 1 : exercicio) + "\n"
				+ "and S.ID_RECEITA like ('" + idReceita + "%')" + condicaoRedutor;

		// A SUM always yields one row, so get(0) is read without a size check; an exception from
		// getVector reaches the caller.
		Vector v = acesso.getVector(sql);
		Object[] itm = (Object[]) v.get(0);
		// A NULL sum, meaning no fichas matched, returns 0.
		if (itm[0] != null) {
			return Util.extrairDouble(itm[0]);
		}
		return 0;
	}

    /**
     * Obtem o excesso de arrecadacao por receita
     */
	public static double getExcessoReceitaSiope(Acesso acesso, String idReceita, String redutor, Date dateInicio, Date dateFim,
			int exercicio, String orgao) {
		// Sums CONTABIL_EXCESSO values dated between the two dates for fichas whose parent revenue
		// code starts with idReceita and whose aplicação third character is 1 or 2, split by the
		// same redutor rule as the other revenue totals.
		String condicao = "";
		String condicaoRedutor = "";

		if (redutor != null && redutor.equals("S")) {
			condicaoRedutor = "\nAND FR.REDUTOR = 'S'";
		} else {
			condicaoRedutor = "\nAND (FR.REDUTOR <> 'S' OR FR.REDUTOR IS NULL) ";
		}

		// The date range is always applied; there is no bimester form here, and both dates must be
		// non-null for Util.parseSqlDate.
		condicao = " AND DATA BETWEEN " + Util.parseSqlDate(dateInicio) + " AND " + Util.parseSqlDate(dateFim);

		// The ficha's órgão and exercicio are matched inside the ON of the S join; with INNER
		// JOINs that restricts rows as a WHERE would.
		String sql = "SELECT SUM(VALOR) FROM CONTABIL_EXCESSO CE \n" + "INNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = CE.ID_FICHA\n"
				+ "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
				+ "INNER JOIN CONTABIL_RECEITA S ON R.ID_PARENTE = S.id_regreceita\n"
				+ "AND FR.ID_ORGAO = CE.ID_ORGAO AND FR.ID_EXERCICIO = CE.ID_EXERCICIO\n"
				+ "AND SUBSTRING(FR.ID_APLICACAO FROM 3 FOR 1) IN ('1', '2')\n" + "WHERE ce.ID_ORGAO IN (" + orgao + ")\n"
				+ "\nAND ce.ID_EXERCICIO = " + exercicio + "\n" + "AND S.ID_RECEITA LIKE ('" + idReceita + "%')" + condicao
				+ condicaoRedutor;
		// getMatrizPura's result is read at index 0 without a size check, and its errors are not
		// caught here.
		Vector qry = acesso.getMatrizPura(sql);
		Object[] lin = (Object[]) qry.get(0);
		return Util.extrairDouble(lin[0]);
	}

	/**
	 * Reads FH.REDUTOR for one ficha. orgao follows an equals sign, so it must be a single value,
	 * not a list.
	 */
	public static boolean isRedutora(int id_ficha, int exercicio, String orgao, Acesso acesso) {
		boolean isRedutora = false;
		String sql = "SELECT FH.REDUTOR FROM CONTABIL_FICHA_RECEITA FH\n" + "WHERE ID_FICHA = " + id_ficha
				+ " AND ID_EXERCICIO = " + exercicio + "\n" + "AND ID_ORGAO = " + orgao + " ";
		try {
			ResultSet rs = acesso.createStatement().executeQuery(sql);
			if (rs.next()) {
				// The result is true only when the first column reads "S"; a missing row and every
				// exception caught below leave false.
				if (rs.getString(1).equals("S") || rs.getString(2).equals("S")) {
					isRedutora = true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isRedutora;
	}

	/**
	 * Same answer reached through the revenue entries: id_receita is compared with R.ID_FICHA, so
	 * it must be a ficha number, and a ficha with no CONTABIL_LANCTO_RECEITA row gives false.
	 */
	public static boolean isRedutora(String id_receita, int exercicio, String orgao, Acesso acesso) {
		boolean isRedutora = false;
		String sql = "SELECT FH.REDUTOR FROM CONTABIL_FICHA_RECEITA FH\n"
				+ "INNER JOIN CONTABIL_LANCTO_RECEITA R ON R.ID_FICHA = FH.ID_FICHA AND R.ID_EXERCICIO = FH.ID_EXERCICIO AND R.ID_ORGAO = FH.ID_ORGAO\n"
				+ "WHERE R.ID_FICHA = " + id_receita + " AND FH.ID_EXERCICIO = " + exercicio + "\n"
				+ "AND R.ID_ORGAO = " + orgao + "\n";
		try {
			ResultSet rs = acesso.createStatement().executeQuery(sql);
			if (rs.next()) {
				// As in the int overload, true only when the first column reads "S"; other
				// outcomes, including caught exceptions, keep false.
				if (rs.getString(1).equals("S") || rs.getString(2).equals("S")) {
					isRedutora = true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isRedutora;
	}

	/**
	 * Folds revenue rows into a map keyed by code: codes with one of the listed prefixes are
	 * merged into a fixed target key, all others stored under their own code. The first matching
	 * test wins, so order matters when prefixes overlap. 1121010000 and 1121020000 both go to
	 * 1120000000, with their atu, orc and val added together.
	 */
	public static HashMap<String, ReceitaSiope> ajusteReceitaSiope2018(List<ReceitaSiope> dados) {
		ReceitaSiope receitaAux = new ReceitaSiope();
		// A HashMap, so iteration order of the result is not defined; callers needing order must
		// sort, for example by the ReceitaSiope natural order.
		HashMap<String, ReceitaSiope> mapaConta = new HashMap<>();
		for (ReceitaSiope receita : dados) {
			System.out.println(receita.getCodigo());
			// Codes starting 1990 and 1919 share one target key, so their amounts are merged into
			// the same entry.
			if(receita.getCodigo().startsWith("1990")|| receita.getCodigo().startsWith("1919")) {
				mapaConta = acumularReceitaSiope(mapaConta, receita, receitaAux, "1990000000");
			}else if(receita.getCodigo().startsWith("1121")) {
				mapaConta = acumularReceitaSiope(mapaConta, receita, receitaAux, "1120000000");
			}else if(receita.getCodigo().startsWith("1131")) {
				mapaConta = acumularReceitaSiope(mapaConta, receita, receitaAux, "1130000000");
			}else if(receita.getCodigo().startsWith("1311")) {
				// A prefix can map to a key outside its own group, as 1311 goes to 1329000000; the
				// target is fixed here, not derived from the code.
				mapaConta = acumularReceitaSiope(mapaConta, receita, receitaAux, "1329000000");
			}else if(receita.getCodigo().startsWith("1600019900")) {
				mapaConta = acumularReceitaSiope(mapaConta, receita, receitaAux, "1600990000");
			}else if(receita.getCodigo().startsWith("17210102")) {
				mapaConta = acumularReceitaSiope(mapaConta, receita, receitaAux, "1721010210");
			}else if(receita.getCodigo().startsWith("17210103")) {
				mapaConta = acumularReceitaSiope(mapaConta, receita, receitaAux, "1721010220");
			}else if(receita.getCodigo().startsWith("17210104")) {
				mapaConta = acumularReceitaSiope(mapaConta, receita, receitaAux, "1721010230");
			}else if(receita.getCodigo().startsWith("191599")) {
				mapaConta = acumularReceitaSiope(mapaConta, receita, receitaAux, "1915000000");
			}else if(receita.getCodigo().startsWith("193299")) {
				mapaConta = acumularReceitaSiope(mapaConta, receita, receitaAux, "1932000000");
			}else if(receita.getCodigo().startsWith("2219")|| receita.getCodigo().startsWith("2229")) {
				mapaConta = acumularReceitaSiope(mapaConta, receita, receitaAux, "2200000000");
			}else if(receita.getCodigo().startsWith("17610200")) {
				mapaConta = acumularReceitaSiope(mapaConta, receita, receitaAux, "1761990000");
			}else if(receita.getCodigo().startsWith("24710200")) {
				mapaConta = acumularReceitaSiope(mapaConta, receita, receitaAux, "2471020040");
			}else if(receita.getCodigo().startsWith("247105")) {
				mapaConta = acumularReceitaSiope(mapaConta, receita, receitaAux, "2471990000");
			}else if(receita.getCodigo().startsWith("247203")
					|| receita.getCodigo().startsWith("247205")
					|| receita.getCodigo().startsWith("247299")) {
				mapaConta = acumularReceitaSiope(mapaConta, receita, receitaAux, "2472990000");
			}else if(receita.getCodigo().startsWith("111305")) {
				mapaConta = acumularReceitaSiope(mapaConta, receita, receitaAux, "1113050100");
			}else if(receita.getCodigo().startsWith("1230")) {
				mapaConta = acumularReceitaSiope(mapaConta, receita, receitaAux, "1200000000");
			}else if(receita.getCodigo().startsWith("191199")) {
				mapaConta = acumularReceitaSiope(mapaConta, receita, receitaAux, "1911990000");
			}else if(receita.getCodigo().startsWith("192199")) {
				mapaConta = acumularReceitaSiope(mapaConta, receita, receitaAux, "1920000000");
			}else {
				// A code outside every prefix is put under its own key; a second row with the same
				// code replaces the first instead of adding to it.
				mapaConta.put(receita.getCodigo(), receita);
			}
		}
		
		// The map may hold the caller's own ReceitaSiope objects, some with amounts already
		// increased by the merge.
		return mapaConta;
	}
	
	/**
	 * Adds receita into the entry at idReceita. The first receita for a key is stored as the
	 * object itself, keeping its original codigo, and later ones are added onto that same object,
	 * so the caller's list element changes too.
	 */
	public static HashMap<String, ReceitaSiope> acumularReceitaSiope(HashMap<String, ReceitaSiope> mapaConta, ReceitaSiope receita, ReceitaSiope receitaAux, String idReceita) {
		// The receitaAux argument is overwritten here before use, so the value passed in never
		// matters.
		if (mapaConta.containsKey(idReceita)) {
			receitaAux = mapaConta.get(idReceita);
			receitaAux.setAtu(receitaAux.getAtu() + receita.getAtu());
			receitaAux.setOrc(receitaAux.getOrc() + receita.getOrc());
			receitaAux.setVal(receitaAux.getVal() + receita.getVal());
			mapaConta.put(idReceita, receitaAux);
		} else {
			// The first row for a target key is stored as is; its codigo stays the original code,
			// not idReceita.
			mapaConta.put(idReceita, receita);
		}
		return mapaConta;
	}

	/**
	 * Mutable holder for one revenue row: name, code, three amounts and aplicação. Its natural
	 * order compares codigo as Strings, so "1120000000" sorts before "1130000000", and a null
	 * codigo throws on compareTo.
	 */
	public static class ReceitaSiope implements Comparable<ReceitaSiope> {

		private String nome, codigo;
		/**
		 * val, orc and atu are the three amounts acumularReceitaSiope adds together when rows
		 * merge; they start at 0.0.
		 */
		private double val, orc, atu;
		private String id_aplicacao;

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}

		public String getCodigo() {
			return codigo;
		}

		public void setCodigo(String codigo) {
			this.codigo = codigo;
		}

		public double getVal() {
			return val;
		}

		public void setVal(double val) {
			this.val = val;
		}

		public double getOrc() {
			return orc;
		}

		public void setOrc(double orc) {
			this.orc = orc;
		}

		public double getAtu() {
			return atu;
		}

		public void setAtu(double atu) {
			this.atu = atu;
		}

		public String getId_aplicacao() {
			return id_aplicacao;
		}

		public void setId_aplicacao(String id_aplicacao) {
			this.id_aplicacao = id_aplicacao;
		}

		/**
		 * Order by codigo only, through String.compareTo; two receitas with equal codes compare as
		 * 0 even if their amounts differ.
		 */
		@Override
		public int compareTo(ReceitaSiope r) {
			return this.getCodigo().compareTo(r.getCodigo());
		}
	}

    /**
     * Fixed mapping from eight-digit revenue codes to other eight-digit codes, built new per call.
     * A code not listed gives null from get, and a HashMap has no defined iteration order.
     */
    public HashMap<String, String> getMapDeParaReceitaNivel6() {
        HashMap<String, String> mapDepara = new HashMap<String, String>();

        // Many codes map to themselves, such as 11120113, so a lookup returns those unchanged,
        // while others move, for example 11120112 to 19110801.
        mapDepara.put("11120111","11120101");
        mapDepara.put("11120112","19110801");
        mapDepara.put("11120113","11120113");
        mapDepara.put("11120114","11120114");
        mapDepara.put("11120118","11120118");
        mapDepara.put("11120119","11120119");
        mapDepara.put("11130311","11120431");
        mapDepara.put("11130312","19110201");
        mapDepara.put("11130313","11130313");
        mapDepara.put("11130314","19130201");
        mapDepara.put("11130318","11130318");
        mapDepara.put("11130319","11130319");
        mapDepara.put("11130341","11120434");
        mapDepara.put("11130342","19110203");
        mapDepara.put("11130343","11130343");
        mapDepara.put("11130344","19130203");
        mapDepara.put("11130348","11130348");
        mapDepara.put("11130349","11130349");
        mapDepara.put("11180111","11120200");
        mapDepara.put("11180112","19113800");
        mapDepara.put("11180113","19311100");
        mapDepara.put("11180114","19131100");
        mapDepara.put("11180118","19909951");
        mapDepara.put("11180119","19909957");
        mapDepara.put("11180141","11120800");
        mapDepara.put("11180142","19113900");
        mapDepara.put("11180143","19311200");
        mapDepara.put("11180144","19131200");
        mapDepara.put("11180148","19909953");
        mapDepara.put("11180149","19909959");
        mapDepara.put("11180231","11130500");
        mapDepara.put("11180232","19114000");
        mapDepara.put("11180233","19311300");
        mapDepara.put("11180234","19131300");
        mapDepara.put("11180238","19909952");
        mapDepara.put("11180239","19909958");
        mapDepara.put("11180241","11180241");
        mapDepara.put("11190111","11190111");
        mapDepara.put("11190112","11190112");
        mapDepara.put("11190113","11190113");
        mapDepara.put("11190114","11190114");
        mapDepara.put("11190118","19909954");
        mapDepara.put("11190119","19909960");
        mapDepara.put("11210111","11212099");
        mapDepara.put("11210112","19113500");
        mapDepara.put("11210112","19119901");
        mapDepara.put("11210113","19319901");
        mapDepara.put("11210114","19139900");
        mapDepara.put("11210118","19909955");
        mapDepara.put("11210119","19909961");
        mapDepara.put("11220111","11229900");
        mapDepara.put("11220112","11220112");
        mapDepara.put("11220113","11220113");
        mapDepara.put("11220114","11220114");
        mapDepara.put("11220118","11220118");
        mapDepara.put("11220119","11220119");
        mapDepara.put("11380111","11300100");
        mapDepara.put("11380112","11380112");
        mapDepara.put("11380113","11380113");
        mapDepara.put("11380114","11380114");
        mapDepara.put("11380118","11380118");
        mapDepara.put("11380119","11380119");
        mapDepara.put("11380211","11300200");
        mapDepara.put("11380212","11380212");
        mapDepara.put("11380213","11380213");
        mapDepara.put("11380214","11380214");
        mapDepara.put("11380218","11380218");
        mapDepara.put("11380219","11380219");
        mapDepara.put("11380311","11300300");
        mapDepara.put("11380312","11380312");
        mapDepara.put("11380313","11380313");
        mapDepara.put("11380314","11380314");
        mapDepara.put("11380318","11380318");
        mapDepara.put("11380319","11380319");
        mapDepara.put("11380411","11300400");
        mapDepara.put("11380412","11380412");
        mapDepara.put("11380413","11380413");
        mapDepara.put("11380414","11380414");
        mapDepara.put("11380418","11380418");
        mapDepara.put("11380419","11380419");
        mapDepara.put("11389911","11309900");
        mapDepara.put("11389912","19119800");
        mapDepara.put("11389913","19319800");
        mapDepara.put("11389914","19139800");
        mapDepara.put("11389918","11389918");
        mapDepara.put("11389919","11389919");
        mapDepara.put("12100411","12102901");
        mapDepara.put("12100412","19122901");
        mapDepara.put("12100413","12100413");
        mapDepara.put("12100414","12100414");
        mapDepara.put("12100418","12100418");
        mapDepara.put("12100419","12100419");
        mapDepara.put("12100421","12102907");
        mapDepara.put("12100422","19122902");
        mapDepara.put("12100423","12100423");
        mapDepara.put("12100424","12100424");
        mapDepara.put("12100428","12100428");
        mapDepara.put("12100429","12100429");
        mapDepara.put("12100431","12102909");
        mapDepara.put("12100432","12100432");
        mapDepara.put("12100433","12100433");
        mapDepara.put("12100434","12100434");
        mapDepara.put("12100438","12100438");
        mapDepara.put("12100439","12100439");
        mapDepara.put("12100441","12102911");
        mapDepara.put("12100442","12100442");
        mapDepara.put("12100443","12100443");
        mapDepara.put("12100444","12100444");
        mapDepara.put("12100448","12100448");
        mapDepara.put("12100449","12100449");
        mapDepara.put("12100451","12102916");
        mapDepara.put("12100452","12100452");
        mapDepara.put("12100453","12100453");
        mapDepara.put("12100454","12100454");
        mapDepara.put("12100458","12100458");
        mapDepara.put("12100459","12100459");
        mapDepara.put("12100461","12102917");
        mapDepara.put("12100462","12100462");
        mapDepara.put("12100463","12100463");
        mapDepara.put("12100464","12100464");
        mapDepara.put("12100468","12100468");
        mapDepara.put("12100469","12100469");
        mapDepara.put("12100471","12102918");
        mapDepara.put("12100472","12100472");
        mapDepara.put("12100473","12100473");
        mapDepara.put("12100474","12100474");
        mapDepara.put("12100478","12100478");
        mapDepara.put("12100479","12100479");
        mapDepara.put("12100481","12102919");
        mapDepara.put("12100482","12100482");
        mapDepara.put("12100483","12100483");
        mapDepara.put("12100484","12100484");
        mapDepara.put("12100488","12100488");
        mapDepara.put("12100489","12100489");
        mapDepara.put("12100631","12100631");
        mapDepara.put("12100632","12100632");
        mapDepara.put("12100633","12100633");
        mapDepara.put("12100634","12100634");
        mapDepara.put("12100638","12100638");
        mapDepara.put("12100639","12100639");
        mapDepara.put("12100691","12100691");
        mapDepara.put("12100692","12100692");
        mapDepara.put("12100693","12100693");
        mapDepara.put("12100694","12100694");
        mapDepara.put("12100698","12100698");
        mapDepara.put("12100699","12100699");
        mapDepara.put("12109911","12109900");
        mapDepara.put("12109912","19129901");
        mapDepara.put("12109913","19321601");
        mapDepara.put("12109914","19149901");
        mapDepara.put("12109918","12109918");
        mapDepara.put("12109919","12109919");
        mapDepara.put("12180111","12102913");
        mapDepara.put("12180112","12180112");
        mapDepara.put("12180113","12180113");
        mapDepara.put("12180114","12180114");
        mapDepara.put("12180118","12180118");
        mapDepara.put("12180119","12180119");
        mapDepara.put("12209911","12209901");
        mapDepara.put("12209912","12209912");
        mapDepara.put("12209913","12209913");
        mapDepara.put("12209914","12209914");
        mapDepara.put("12209918","12209918");
        mapDepara.put("12209919","12209919");
        mapDepara.put("12400011","12300000");
        mapDepara.put("12400012","12400012");
        mapDepara.put("12400013","12400013");
        mapDepara.put("12400014","12400014");
        mapDepara.put("12400018","12400018");
        mapDepara.put("12400019","12400019");
        mapDepara.put("13100111","13110100");
        mapDepara.put("13100112","19180100");
        mapDepara.put("13100113","19321100");
        mapDepara.put("13100114","13100114");
        mapDepara.put("13100118","13100118");
        mapDepara.put("13100119","13100119");
        mapDepara.put("13100121","13150000");
        mapDepara.put("13100122","19180800");
        mapDepara.put("13100123","19321300");
        mapDepara.put("13100124","13100124");
        mapDepara.put("13100128","13100128");
        mapDepara.put("13100129","13100129");
        mapDepara.put("13100211","13390000");
        mapDepara.put("13100212","13100212");
        mapDepara.put("13100213","13100213");
        mapDepara.put("13100214","13100214");
        mapDepara.put("13100218","13100218");
        mapDepara.put("13100219","13100219");
        mapDepara.put("13109911","13190000");
        mapDepara.put("13109912","13109912");
        mapDepara.put("13109913","13109913");
        mapDepara.put("13109914","13109914");
        mapDepara.put("13109918","13109918");
        mapDepara.put("13109919","13109919");
        mapDepara.put("13210011","13250199");
        mapDepara.put("13210021","13260000");
        mapDepara.put("13210031","13210031");
        mapDepara.put("13210041","13281000");
        mapDepara.put("13210051","13210199");
        mapDepara.put("13220011","13220000");
        mapDepara.put("13220012","19180900");
        mapDepara.put("13220013","13220013");
        mapDepara.put("13220014","13220014");
        mapDepara.put("13220018","13220018");
        mapDepara.put("13220019","13220019");
        mapDepara.put("13230011","13230000");
        mapDepara.put("13230012","19181000");
        mapDepara.put("13230013","13230013");
        mapDepara.put("13230014","13230014");
        mapDepara.put("13230018","13230018");
        mapDepara.put("13230019","13230019");
        mapDepara.put("13290011","13290000");
        mapDepara.put("13290012","13290012");
        mapDepara.put("13290013","13290013");
        mapDepara.put("13290014","13290014");
        mapDepara.put("13290018","13290018");
        mapDepara.put("13290019","13290019");
        mapDepara.put("13399911","13319900");
        mapDepara.put("13399912","13399912");
        mapDepara.put("13399913","13399913");
        mapDepara.put("13399914","13399914");
        mapDepara.put("13399918","13399918");
        mapDepara.put("13399919","13399919");
        mapDepara.put("13499911","13329900");
        mapDepara.put("13499912","19151500");
        mapDepara.put("13499913","19323100");
        mapDepara.put("13499914","13499914");
        mapDepara.put("13499918","13499918");
        mapDepara.put("13500111","13500000");
        mapDepara.put("13500112","13500112");
        mapDepara.put("13500113","13500113");
        mapDepara.put("13500114","13500114");
        mapDepara.put("13500118","13500118");
        mapDepara.put("13500119","13500119");
        mapDepara.put("13500211","13500211");
        mapDepara.put("13500212","13500212");
        mapDepara.put("13500213","13500213");
        mapDepara.put("13500214","13500214");
        mapDepara.put("13500218","13500218");
        mapDepara.put("13500219","13500219");
        mapDepara.put("13600111","13600000");
        mapDepara.put("13600112","13600112");
        mapDepara.put("13600113","13600113");
        mapDepara.put("13600114","13600114");
        mapDepara.put("13600118","13600118");
        mapDepara.put("13600119","13600119");
        mapDepara.put("13900011","13900000");
        mapDepara.put("13900012","13900012");
        mapDepara.put("13900013","13900013");
        mapDepara.put("13900014","13900014");
        mapDepara.put("13900018","13900018");
        mapDepara.put("13900019","13900019");
        mapDepara.put("14000011","14900000");
        mapDepara.put("14000012","14000012");
        mapDepara.put("14000013","14000013");
        mapDepara.put("14000014","14000014");
        mapDepara.put("14000018","14000018");
        mapDepara.put("14000019","14000019");
        mapDepara.put("15000011","15900000");
        mapDepara.put("15000012","15000012");
        mapDepara.put("15000013","15000013");
        mapDepara.put("15000014","15000014");
        mapDepara.put("15000018","15000018");
        mapDepara.put("15000019","15000019");
        mapDepara.put("16100111","16000199");
        mapDepara.put("16100112","16100112");
        mapDepara.put("16100113","16100113");
        mapDepara.put("16100114","16100114");
        mapDepara.put("16100118","16100118");
        mapDepara.put("16100119","16100119");
        mapDepara.put("16100211","16001301");
        mapDepara.put("16100212","16100212");
        mapDepara.put("16100213","16100213");
        mapDepara.put("16100214","16100214");
        mapDepara.put("16100218","16100218");
        mapDepara.put("16100219","16100219");
        mapDepara.put("16100311","16001400");
        mapDepara.put("16100312","16100312");
        mapDepara.put("16100313","19322500");
        mapDepara.put("16100314","19150900");
        mapDepara.put("16100318","16100318");
        mapDepara.put("16100319","16100319");
        mapDepara.put("16100411","16000800");
        mapDepara.put("16100412","16100412");
        mapDepara.put("16100413","16100413");
        mapDepara.put("16100414","16100414");
        mapDepara.put("16100418","16100418");
        mapDepara.put("16100419","16100419");
        mapDepara.put("16200111","16000900");
        mapDepara.put("16200112","16200112");
        mapDepara.put("16200113","16200113");
        mapDepara.put("16200114","16200114");
        mapDepara.put("16200118","16200118");
        mapDepara.put("16200119","16200119");
        mapDepara.put("16200211","16000399");
        mapDepara.put("16200212","16200212");
        mapDepara.put("16200213","16200213");
        mapDepara.put("16200214","16200214");
        mapDepara.put("16200218","16200218");
        mapDepara.put("16200219","16200219");
        mapDepara.put("16200311","16000600");
        mapDepara.put("16200312","16200312");
        mapDepara.put("16200313","16200313");
        mapDepara.put("16200314","16200314");
        mapDepara.put("16200318","16200318");
        mapDepara.put("16200319","16200319");
        mapDepara.put("16300111","16000501");
        mapDepara.put("16300112","16300112");
        mapDepara.put("16300113","16300113");
        mapDepara.put("16300114","16300114");
        mapDepara.put("16300118","16300118");
        mapDepara.put("16300119","16300119");
        mapDepara.put("16300211","16300211");
        mapDepara.put("16300212","16300212");
        mapDepara.put("16300213","16300213");
        mapDepara.put("16300214","16300214");
        mapDepara.put("16300218","16300218");
        mapDepara.put("16300219","16300219");
        mapDepara.put("16400111","16000299");
        mapDepara.put("16400112","16400112");
        mapDepara.put("16400113","16400113");
        mapDepara.put("16400114","16400114");
        mapDepara.put("16400118","16400118");
        mapDepara.put("16400119","16400119");
        mapDepara.put("16909911","16009900");
        mapDepara.put("16909912","16909912");
        mapDepara.put("16909913","16909913");
        mapDepara.put("16909914","16909914");
        mapDepara.put("16909918","16909918");
        mapDepara.put("16909919","16909919");
        mapDepara.put("17180121","17210102");
        mapDepara.put("17180131","17210103");
        mapDepara.put("17180141","17210104");
        mapDepara.put("17180151","17210105");
        mapDepara.put("17180181","17210132");
        mapDepara.put("17180211","17212211");
        mapDepara.put("17180221","17212220");
        mapDepara.put("17180231","17212230");
        mapDepara.put("17180241","17212240");
        mapDepara.put("17180251","17212250");
        mapDepara.put("17180261","17212270");
        mapDepara.put("17180291","17212290");
        mapDepara.put("17180311","17213300");
        mapDepara.put("17180411","17213400");
        mapDepara.put("17180511","17213501");
        mapDepara.put("17180521","17213502");
        mapDepara.put("17180531","17213503");
        mapDepara.put("17180541","17213504");
        mapDepara.put("17180591","17213599");
        mapDepara.put("17180611","17213600");
        mapDepara.put("17180711","17213700");
        mapDepara.put("17181011","17610100");
        mapDepara.put("17181021","17610200");
        mapDepara.put("17181031","17610300");
        mapDepara.put("17181041","17610400");
        mapDepara.put("17181051","17610500");
        mapDepara.put("17181091","17619900");
        mapDepara.put("17189911","17219900");
        mapDepara.put("17280111","17220101");
        mapDepara.put("17280121","17220102");
        mapDepara.put("17280131","17220104");
        mapDepara.put("17280141","17220113");
        mapDepara.put("17280151","17220199");
        mapDepara.put("17280191","17229900");
        mapDepara.put("17280211","17222211");
        mapDepara.put("17280221","17222220");
        mapDepara.put("17280231","17222230");
        mapDepara.put("17280291","17222290");
        mapDepara.put("17280311","17223300");
        mapDepara.put("17280411","17223700");
        mapDepara.put("17281011","17620100");
        mapDepara.put("17281021","17620200");
        mapDepara.put("17281091","17629900");
        mapDepara.put("17289911","17289911");
        mapDepara.put("17380111","17230100");
        mapDepara.put("17380211","17233700");
        mapDepara.put("17381011","17630100");
        mapDepara.put("17381021","17630200");
        mapDepara.put("17381091","17639900");
        mapDepara.put("17389911","17239900");
        mapDepara.put("17400011","17300000");
        mapDepara.put("17481011","17640000");
        mapDepara.put("17500011","17500011");
        mapDepara.put("17580111","17240100");
        mapDepara.put("17580121","17240200");
        mapDepara.put("17589911","17249900");
        mapDepara.put("17600011","17400000");
        mapDepara.put("17681011","17650000");
        mapDepara.put("17700011","17500000");
        mapDepara.put("17800011","17740000");
        mapDepara.put("19100111","19199900");
        mapDepara.put("19100112","19100112");
        mapDepara.put("19100113","19324400");
        mapDepara.put("19100114","19150600");
        mapDepara.put("19100118","19100118");
        mapDepara.put("19100119","19100119");
        mapDepara.put("19100611","19193500");
        mapDepara.put("19100612","19100612");
        mapDepara.put("19100613","19100613");
        mapDepara.put("19100614","19100614");
        mapDepara.put("19100618","19100618");
        mapDepara.put("19100619","19100619");
        mapDepara.put("19100621","19100621");
        mapDepara.put("19100622","19100622");
        mapDepara.put("19100623","19100623");
        mapDepara.put("19100624","19100624");
        mapDepara.put("19100628","19100628");
        mapDepara.put("19100629","19100629");
        mapDepara.put("19100911","19192700");
        mapDepara.put("19100912","19100912");
        mapDepara.put("19100913","19323600");
        mapDepara.put("19100914","19100914");
        mapDepara.put("19100918","19100918");
        mapDepara.put("19100919","19100919");
        mapDepara.put("19210111","19210600");
        mapDepara.put("19210112","19210112");
        mapDepara.put("19210113","19210113");
        mapDepara.put("19210114","19210114");
        mapDepara.put("19210118","19210118");
        mapDepara.put("19210119","19210119");
        mapDepara.put("19210211","19210211");
        mapDepara.put("19210212","19210212");
        mapDepara.put("19210213","19210213");
        mapDepara.put("19210214","19210214");
        mapDepara.put("19210218","19210218");
        mapDepara.put("19210219","19210219");
        mapDepara.put("19210311","19902100");
        mapDepara.put("19210312","19210312");
        mapDepara.put("19210313","19210313");
        mapDepara.put("19210314","19210314");
        mapDepara.put("19210318","19210318");
        mapDepara.put("19210319","19210319");
        mapDepara.put("19219911","19219900");
        mapDepara.put("19219912","19219912");
        mapDepara.put("19219913","19219913");
        mapDepara.put("19219914","19219914");
        mapDepara.put("19219918","19219918");
        mapDepara.put("19219919","19219919");
        mapDepara.put("19220111","19220100");
        mapDepara.put("19220112","19220112");
        mapDepara.put("19220113","19220113");
        mapDepara.put("19220114","19220114");
        mapDepara.put("19220118","19220118");
        mapDepara.put("19220119","19220119");
        mapDepara.put("19220121","19220121");
        mapDepara.put("19220122","19220122");
        mapDepara.put("19220122","19220122");
        mapDepara.put("19220123","19220123");
        mapDepara.put("19220124","19220124");
        mapDepara.put("19220128","19220128");
        mapDepara.put("19220211","19220211");
        mapDepara.put("19220212","19220212");
        mapDepara.put("19220213","19220213");
        mapDepara.put("19220214","19220214");
        mapDepara.put("19220218","19220218");
        mapDepara.put("19220219","19220219");
        mapDepara.put("19220311","19220311");
        mapDepara.put("19220312","19220312");
        mapDepara.put("19220313","19220313");
        mapDepara.put("19220314","19220314");
        mapDepara.put("19220318","19220318");
        mapDepara.put("19220319","19220319");
        mapDepara.put("19220511","19220511");
        mapDepara.put("19220512","19220512");
        mapDepara.put("19220513","19220513");
        mapDepara.put("19220514","19220514");
        mapDepara.put("19220518","19220518");
        mapDepara.put("19220519","19220519");
        mapDepara.put("19220611","19220700");
        mapDepara.put("19220612","19220612");
        mapDepara.put("19220613","19220613");
        mapDepara.put("19220614","19220614");
        mapDepara.put("19220618","19220618");
        mapDepara.put("19220619","19220619");
        mapDepara.put("19220911","19220911");
        mapDepara.put("19220912","19220912");
        mapDepara.put("19220913","19220913");
        mapDepara.put("19220914","19220914");
        mapDepara.put("19220918","19220918");
        mapDepara.put("19229911","19229900");
        mapDepara.put("19229912","19229912");
        mapDepara.put("19229913","19229913");
        mapDepara.put("19229914","19229914");
        mapDepara.put("19229918","19229918");
        mapDepara.put("19229919","19229919");
        mapDepara.put("19239911","19220600");
        mapDepara.put("19239912","19239912");
        mapDepara.put("19239913","19323800");
        mapDepara.put("19239914","19239914");
        mapDepara.put("19239918","19239918");
        mapDepara.put("19239919","19239919");
        mapDepara.put("19300111","19300111");
        mapDepara.put("19300211","19900301");
        mapDepara.put("19300212","19181200");
        mapDepara.put("19300221","19300221");
        mapDepara.put("19300222","19300222");
        mapDepara.put("19300311","19900400");
        mapDepara.put("19900111","19400000");
        mapDepara.put("19900112","19900112");
        mapDepara.put("19900113","19900113");
        mapDepara.put("19900114","19900114");
        mapDepara.put("19900118","19900118");
        mapDepara.put("19900119","19900119");
        mapDepara.put("19900311","19221001");
        mapDepara.put("19900312","19125600");
        mapDepara.put("19900313","19323500");
        mapDepara.put("19900314","19151900");
        mapDepara.put("19900318","19900318");
        mapDepara.put("19900319","19900319");
        mapDepara.put("19900611","19900611");
        mapDepara.put("19901221","19900201");
        mapDepara.put("19901222","19901222");
        mapDepara.put("19901223","19901223");
        mapDepara.put("19901224","19901224");
        mapDepara.put("19901228","19901228");
        mapDepara.put("19901229","19901229");
        mapDepara.put("19909911","19909999");
        mapDepara.put("19909912","19189900");
        mapDepara.put("19909913","19329901");
        mapDepara.put("19909914","19159901");
        mapDepara.put("19909918","19909956");
        mapDepara.put("19909919","19909962");
        mapDepara.put("19909921","19909600");
        mapDepara.put("19909922","19909922");
        mapDepara.put("19909923","19909923");
        mapDepara.put("19909924","19909924");
        mapDepara.put("19909928","19909928");
        mapDepara.put("19909929","19909929");
        mapDepara.put("21180111","21140100");
        mapDepara.put("21180121","21140200");
        mapDepara.put("21180131","21140300");
        mapDepara.put("21180141","21140400");
        mapDepara.put("21180151","21140500");
        mapDepara.put("21180161","21140600");
        mapDepara.put("21180171","21140700");
        mapDepara.put("21190011","21190000");
        mapDepara.put("21280111","21230100");
        mapDepara.put("21280121","21230200");
        mapDepara.put("21280131","21230300");
        mapDepara.put("21280141","21230400");
        mapDepara.put("21280151","21230500");
        mapDepara.put("21280161","21230700");
        mapDepara.put("21290011","21290000");
        mapDepara.put("22110011","22110000");
        mapDepara.put("22130011","22190000");
        mapDepara.put("22200011","19180500");
        mapDepara.put("22200012","22290000");
        mapDepara.put("22300011","22300011");
        mapDepara.put("23000311","23003000");
        mapDepara.put("24180111","24213700");
        mapDepara.put("24180311","24210100");
        mapDepara.put("24180511","24210200");
        mapDepara.put("24181011","24710100");
        mapDepara.put("24181021","24710200");
        mapDepara.put("24181051","24710300");
        mapDepara.put("24181061","24710400");
        mapDepara.put("24181071","24710500");
        mapDepara.put("24181091","24719900");
        mapDepara.put("24189911","24219900");
        mapDepara.put("24280111","24223700");
        mapDepara.put("24280311","24220100");
        mapDepara.put("24280511","24220200");
        mapDepara.put("24281011","24720100");
        mapDepara.put("24281021","24720200");
        mapDepara.put("24281051","24720300");
        mapDepara.put("24281061","24720400");
        mapDepara.put("24281071","24720500");
        mapDepara.put("24281091","24729900");
        mapDepara.put("24289911","24229900");
        mapDepara.put("24380111","24233700");
        mapDepara.put("24381011","24730100");
        mapDepara.put("24381021","24730200");
        mapDepara.put("24381091","24739900");
        mapDepara.put("24389911","24239900");
        mapDepara.put("24400011","24300000");
        mapDepara.put("24481011","24740000");
        mapDepara.put("24580111","24600000");
        mapDepara.put("24680111","24400000");
        mapDepara.put("24680111","24750000");
        mapDepara.put("24680111","24810000");
        mapDepara.put("24780111","24500000");
        mapDepara.put("24780111","24830000");
        mapDepara.put("24880111","24840000");
        mapDepara.put("29100011","25220000");
        mapDepara.put("29900011","25900000");
        mapDepara.put("29980111","29980111");
        // Codes starting with 7 follow many of the 1-prefixed entries with 7 in place of 1, for
        // example 71130312 → 79110201 beside 11130312 → 19110201.
        mapDepara.put("71120111","71120111");
        mapDepara.put("71120112","71120112");
        mapDepara.put("71120113","71120113");
        mapDepara.put("71120114","71120114");
        mapDepara.put("71120118","71120118");
        mapDepara.put("71120119","71120119");
        mapDepara.put("71130311","71120431");
        mapDepara.put("71130312","79110201");
        mapDepara.put("71130313","71130313");
        mapDepara.put("71130314","79130201");
        mapDepara.put("71130318","71130318");
        mapDepara.put("71130319","71130319");
        mapDepara.put("71130341","71120434");
        mapDepara.put("71130342","79110203");
        mapDepara.put("71130343","71130343");
        mapDepara.put("71130344","79130203");
        mapDepara.put("71130348","71130348");
        mapDepara.put("71130349","71130349");
        mapDepara.put("71180111","71120200");
        mapDepara.put("71180112","79113800");
        mapDepara.put("71180113","79311100");
        mapDepara.put("71180114","79131100");
        mapDepara.put("71180118","79909951");
        mapDepara.put("71180119","79909957");
        mapDepara.put("71180141","71120800");
        mapDepara.put("71180142","79113900");
        mapDepara.put("71180143","79311200");
        mapDepara.put("71180144","79131200");
        mapDepara.put("71180148","79909953");
        mapDepara.put("71180149","79909959");
        mapDepara.put("71180231","71130500");
        mapDepara.put("71180232","79114000");
        mapDepara.put("71180233","79311300");
        mapDepara.put("71180234","79131300");
        mapDepara.put("71180238","79909952");
        mapDepara.put("71180239","79909958");
        mapDepara.put("71180241","71180241");
        mapDepara.put("71190111","71190111");
        mapDepara.put("71190112","71190112");
        mapDepara.put("71190113","71190113");
        mapDepara.put("71190114","71190114");
        mapDepara.put("71190118","79909954");
        mapDepara.put("71190119","79909960");
        mapDepara.put("71210111","71211700");
        mapDepara.put("71210112","79113500");
        mapDepara.put("71210113","79313500");
        mapDepara.put("71210114","79133500");
        mapDepara.put("71210118","79909955");
        mapDepara.put("71210119","79909961");
        mapDepara.put("71220111","71229900");
        mapDepara.put("71220112","71220112");
        mapDepara.put("71220113","71220113");
        mapDepara.put("71220114","71220114");
        mapDepara.put("71220118","71220118");
        mapDepara.put("71220119","71220119");
        mapDepara.put("71380111","71300100");
        mapDepara.put("71380112","71380112");
        mapDepara.put("71380113","71380113");
        mapDepara.put("71380114","71380114");
        mapDepara.put("71380118","71380118");
        mapDepara.put("71380119","71380119");
        mapDepara.put("71380211","71300200");
        mapDepara.put("71380212","71380212");
        mapDepara.put("71380213","71380213");
        mapDepara.put("71380214","71380214");
        mapDepara.put("71380218","71380218");
        mapDepara.put("71380219","71380219");
        mapDepara.put("71380311","71300300");
        mapDepara.put("71380312","71380312");
        mapDepara.put("71380313","71380313");
        mapDepara.put("71380314","71380314");
        mapDepara.put("71380318","71380318");
        mapDepara.put("71380319","71380319");
        mapDepara.put("71380411","71300400");
        mapDepara.put("71380412","71380412");
        mapDepara.put("71380413","71380413");
        mapDepara.put("71380414","71380414");
        mapDepara.put("71380418","71380418");
        mapDepara.put("71380419","71380419");
        mapDepara.put("71389911","71309900");
        mapDepara.put("71389912","79119800");
        mapDepara.put("71389913","79319800");
        mapDepara.put("71389914","79139800");
        mapDepara.put("71389918","71389918");
        mapDepara.put("71389919","71389919");
        mapDepara.put("72100411","72102901");
        mapDepara.put("72100412","79122901");
        mapDepara.put("72100413","72100413");
        mapDepara.put("72100414","72100414");
        mapDepara.put("72100418","72100418");
        mapDepara.put("72100419","72100419");
        mapDepara.put("72100451","72102916");
        mapDepara.put("72100452","72100452");
        mapDepara.put("72100453","72100453");
        mapDepara.put("72100454","72100454");
        mapDepara.put("72100458","72100458");
        mapDepara.put("72100459","72100459");
        mapDepara.put("72100631","72100631");
        mapDepara.put("72100632","72100632");
        mapDepara.put("72100633","72100633");
        mapDepara.put("72100634","72100634");
        mapDepara.put("72100638","72100638");
        mapDepara.put("72100639","72100639");
        mapDepara.put("72100691","72100691");
        mapDepara.put("72100692","72100692");
        mapDepara.put("72100693","72100693");
        mapDepara.put("72100694","72100694");
        mapDepara.put("72100698","72100698");
        mapDepara.put("72100699","72100699");
        mapDepara.put("72109911","72109900");
        mapDepara.put("72109912","79129901");
        mapDepara.put("72109913","79321601");
        mapDepara.put("72109914","79140101");
        mapDepara.put("72109918","72109918");
        mapDepara.put("72109919","72109919");
        mapDepara.put("72180111","72102913");
        mapDepara.put("72180112","72180112");
        mapDepara.put("72180113","72180113");
        mapDepara.put("72180114","72180114");
        mapDepara.put("72180118","72180118");
        mapDepara.put("72180119","72180119");
        mapDepara.put("72209911","72209901");
        mapDepara.put("72209912","72209912");
        mapDepara.put("72209913","72209913");
        mapDepara.put("72209914","72209914");
        mapDepara.put("72209918","72209918");
        mapDepara.put("72209919","72209919");
        mapDepara.put("72400011","72300000");
        mapDepara.put("72400012","72400012");
        mapDepara.put("72400013","72400013");
        mapDepara.put("72400014","72400014");
        mapDepara.put("72400018","72400018");
        mapDepara.put("72400019","72400019");
        mapDepara.put("73100111","73110100");
        mapDepara.put("73100112","79180100");
        mapDepara.put("73100113","79321100");
        mapDepara.put("73100114","73100114");
        mapDepara.put("73100118","73100118");
        mapDepara.put("73100119","73100119");
        mapDepara.put("73100121","73150000");
        mapDepara.put("73100122","79180800");
        mapDepara.put("73100123","79321500");
        mapDepara.put("73100124","73100124");
        mapDepara.put("73100128","73100128");
        mapDepara.put("73100129","73100129");
        mapDepara.put("73100211","73390000");
        mapDepara.put("73100212","73100212");
        mapDepara.put("73100213","73100213");
        mapDepara.put("73100214","73100214");
        mapDepara.put("73100218","73100218");
        mapDepara.put("73100219","73100219");
        mapDepara.put("73109911","73190000");
        mapDepara.put("73109912","73109912");
        mapDepara.put("73109913","73109913");
        mapDepara.put("73109914","73109914");
        mapDepara.put("73109918","73109918");
        mapDepara.put("73109919","73109919");
        mapDepara.put("73220011","73220000");
        mapDepara.put("73220012","79180900");
        mapDepara.put("73220013","73220013");
        mapDepara.put("73220014","73220014");
        mapDepara.put("73220018","73220018");
        mapDepara.put("73220019","73220019");
        mapDepara.put("73230011","73230000");
        mapDepara.put("73230012","79181000");
        mapDepara.put("73230013","73230013");
        mapDepara.put("73230014","73230014");
        mapDepara.put("73230018","73230018");
        mapDepara.put("73230019","73230019");
        mapDepara.put("73290011","73290000");
        mapDepara.put("73290012","73290012");
        mapDepara.put("73290013","73290013");
        mapDepara.put("73290014","73290014");
        mapDepara.put("73290018","73290018");
        mapDepara.put("73290019","73290019");
        mapDepara.put("73399911","73319900");
        mapDepara.put("73399912","73399912");
        mapDepara.put("73399913","73399913");
        mapDepara.put("73399914","73399914");
        mapDepara.put("73399918","73399918");
        mapDepara.put("73399919","73399919");
        mapDepara.put("73499911","73329900");
        mapDepara.put("73499912","73499912");
        mapDepara.put("73499913","73499913");
        mapDepara.put("73499914","73499914");
        mapDepara.put("73499918","73499918");
        mapDepara.put("73500111","73500111");
        mapDepara.put("73500112","73500112");
        mapDepara.put("73500113","73500113");
        mapDepara.put("73500114","73500114");
        mapDepara.put("73500118","73500118");
        mapDepara.put("73500119","73500119");
        mapDepara.put("73500211","73500211");
        mapDepara.put("73500212","73500212");
        mapDepara.put("73500213","73500213");
        mapDepara.put("73500214","73500214");
        mapDepara.put("73500218","73500218");
        mapDepara.put("73500219","73500219");
        mapDepara.put("73600111","73600111");
        mapDepara.put("73600112","73600112");
        mapDepara.put("73600113","73600113");
        mapDepara.put("73600114","73600114");
        mapDepara.put("73600118","73600118");
        mapDepara.put("73600119","73600119");
        mapDepara.put("73900011","73900000");
        mapDepara.put("73900012","73900012");
        mapDepara.put("73900013","73900013");
        mapDepara.put("73900014","73900014");
        mapDepara.put("73900018","73900018");
        mapDepara.put("73900019","73900019");
        mapDepara.put("74000011","74900000");
        mapDepara.put("74000012","74000012");
        mapDepara.put("74000013","74000013");
        mapDepara.put("74000014","74000014");
        mapDepara.put("74000018","74000018");
        mapDepara.put("74000019","74000019");
        mapDepara.put("75000011","75900000");
        mapDepara.put("75000012","75000012");
        mapDepara.put("75000013","75000013");
        mapDepara.put("75000014","75000014");
        mapDepara.put("75000018","75000018");
        mapDepara.put("75000019","75000019");
        mapDepara.put("76100111","76001399");
        mapDepara.put("76100112","76100112");
        mapDepara.put("76100113","76100113");
        mapDepara.put("76100114","76100114");
        mapDepara.put("76100118","76100118");
        mapDepara.put("76100119","76100119");
        mapDepara.put("76100211","76001301");
        mapDepara.put("76100212","76100212");
        mapDepara.put("76100213","76100213");
        mapDepara.put("76100214","76100214");
        mapDepara.put("76100218","76100218");
        mapDepara.put("76100219","76100219");
        mapDepara.put("76100311","76002399");
        mapDepara.put("76100312","76100312");
        mapDepara.put("76100313","76100313");
        mapDepara.put("76100314","76100314");
        mapDepara.put("76100318","76100318");
        mapDepara.put("76100319","76100319");
        mapDepara.put("76100411","76000800");
        mapDepara.put("76100412","76100412");
        mapDepara.put("76100413","76100413");
        mapDepara.put("76100414","76100414");
        mapDepara.put("76100418","76100418");
        mapDepara.put("76100419","76100419");
        mapDepara.put("76200111","76000900");
        mapDepara.put("76200112","76200112");
        mapDepara.put("76200113","76200113");
        mapDepara.put("76200114","76200114");
        mapDepara.put("76200118","76200118");
        mapDepara.put("76200119","76200119");
        mapDepara.put("76200211","76000399");
        mapDepara.put("76200212","76200212");
        mapDepara.put("76200213","76200213");
        mapDepara.put("76200214","76200214");
        mapDepara.put("76200218","76200218");
        mapDepara.put("76200219","76200219");
        mapDepara.put("76200311","76000600");
        mapDepara.put("76200312","76200312");
        mapDepara.put("76200313","76200313");
        mapDepara.put("76200314","76200314");
        mapDepara.put("76200318","76200318");
        mapDepara.put("76200319","76200319");
        mapDepara.put("76300111","76000501");
        mapDepara.put("76300112","76300112");
        mapDepara.put("76300113","76300113");
        mapDepara.put("76300114","76300114");
        mapDepara.put("76300118","76300118");
        mapDepara.put("76300119","76300119");
        mapDepara.put("76300211","76300211");
        mapDepara.put("76300212","76300212");
        mapDepara.put("76300213","76300213");
        mapDepara.put("76300214","76300214");
        mapDepara.put("76300218","76300218");
        mapDepara.put("76300219","76300219");
        mapDepara.put("76400111","76400111");
        mapDepara.put("76400112","76400112");
        mapDepara.put("76400113","76400113");
        mapDepara.put("76400114","76400114");
        mapDepara.put("76400118","76400118");
        mapDepara.put("76400119","76400119");
        mapDepara.put("76909911","76009900");
        mapDepara.put("76909912","76909912");
        mapDepara.put("76909913","76909913");
        mapDepara.put("76909914","76909914");
        mapDepara.put("76909918","76909918");
        mapDepara.put("76909919","76909919");
        mapDepara.put("77380111","77380111");
        mapDepara.put("77381011","77630100");
        mapDepara.put("77381021","77630200");
        mapDepara.put("77381091","77639900");
        mapDepara.put("77389911","77389911");
        mapDepara.put("77500011","77720000");
        mapDepara.put("79100111","79199900");
        mapDepara.put("79100112","79100112");
        mapDepara.put("79100113","79100113");
        mapDepara.put("79100114","79100114");
        mapDepara.put("79100118","79100118");
        mapDepara.put("79100119","79100119");
        mapDepara.put("79100611","79193500");
        mapDepara.put("79100612","79100612");
        mapDepara.put("79100613","79100613");
        mapDepara.put("79100614","79100614");
        mapDepara.put("79100618","79100618");
        mapDepara.put("79100619","79100619");
        mapDepara.put("79100621","79100621");
        mapDepara.put("79100622","79100622");
        mapDepara.put("79100623","79100623");
        mapDepara.put("79100624","79100624");
        mapDepara.put("79100628","79100628");
        mapDepara.put("79100629","79100629");
        mapDepara.put("79100911","79192700");
        mapDepara.put("79100912","79100912");
        mapDepara.put("79100913","79100913");
        mapDepara.put("79100914","79100914");
        mapDepara.put("79100918","79100918");
        mapDepara.put("79100919","79100919");
        mapDepara.put("79210111","79210600");
        mapDepara.put("79210112","79210112");
        mapDepara.put("79210113","79210113");
        mapDepara.put("79210114","79210114");
        mapDepara.put("79210118","79210118");
        mapDepara.put("79210119","79210119");
        mapDepara.put("79210211","79210211");
        mapDepara.put("79210212","79210212");
        mapDepara.put("79210213","79210213");
        mapDepara.put("79210214","79210214");
        mapDepara.put("79210218","79210218");
        mapDepara.put("79210219","79210219");
        mapDepara.put("79210311","79210311");
        mapDepara.put("79210312","79210312");
        mapDepara.put("79210313","79210313");
        mapDepara.put("79210314","79210314");
        mapDepara.put("79210318","79210318");
        mapDepara.put("79210319","79210319");
        mapDepara.put("79219911","79219900");
        mapDepara.put("79219912","79219912");
        mapDepara.put("79219913","79219913");
        mapDepara.put("79219914","79219914");
        mapDepara.put("79219918","79219918");
        mapDepara.put("79219919","79219919");
        mapDepara.put("79220111","79220100");
        mapDepara.put("79220112","79220112");
        mapDepara.put("79220113","79220113");
        mapDepara.put("79220114","79220114");
        mapDepara.put("79220118","79220118");
        mapDepara.put("79220119","79220119");
        mapDepara.put("79220121","79220121");
        mapDepara.put("79220122","79220122");
        mapDepara.put("79220123","79220123");
        mapDepara.put("79220124","79220124");
        mapDepara.put("79220128","79220128");
        mapDepara.put("79220211","79220211");
        mapDepara.put("79220212","79220212");
        mapDepara.put("79220213","79220213");
        mapDepara.put("79220214","79220214");
        mapDepara.put("79220218","79220218");
        mapDepara.put("79220219","79220219");
        mapDepara.put("79220510","79220510");
        mapDepara.put("79220511","79220511");
        mapDepara.put("79220512","79220512");
        mapDepara.put("79220513","79220513");
        mapDepara.put("79220514","79220514");
        mapDepara.put("79220518","79220518");
        mapDepara.put("79220519","79220519");
        mapDepara.put("79220611","79220700");
        mapDepara.put("79220612","79220612");
        mapDepara.put("79220613","79220613");
        mapDepara.put("79220614","79220614");
        mapDepara.put("79220618","79220618");
        mapDepara.put("79220619","79220619");
        mapDepara.put("79220911","79220911");
        mapDepara.put("79220912","79220912");
        mapDepara.put("79220913","79220913");
        mapDepara.put("79220914","79220914");
        mapDepara.put("79220918","79220918");
        mapDepara.put("79220919","79220919");
        mapDepara.put("79229911","79229900");
        mapDepara.put("79229912","79229912");
        mapDepara.put("79229913","79229913");
        mapDepara.put("79229914","79229914");
        mapDepara.put("79229918","79229918");
        mapDepara.put("79229919","79229919");
        mapDepara.put("79239911","79239911");
        mapDepara.put("79239912","79239912");
        mapDepara.put("79239913","79239913");
        mapDepara.put("79239914","79239914");
        mapDepara.put("79239918","79239918");
        mapDepara.put("79239919","79239919");
        mapDepara.put("79300111","79300111");
        mapDepara.put("79300211","79900301");
        mapDepara.put("79300212","79181200");
        mapDepara.put("79300221","79300221");
        mapDepara.put("79300222","79300222");
        mapDepara.put("79300311","79900400");
        mapDepara.put("79900111","79400000");
        mapDepara.put("79900112","79900112");
        mapDepara.put("79900113","79900113");
        mapDepara.put("79900114","79900114");
        mapDepara.put("79900118","79900118");
        mapDepara.put("79900119","79900119");
        mapDepara.put("79900611","79900611");
        mapDepara.put("79901221","79900202");
        mapDepara.put("79901222","79901222");
        mapDepara.put("79901223","79901223");
        mapDepara.put("79901224","79901224");
        mapDepara.put("79901228","79901228");
        mapDepara.put("79901229","79901229");
        mapDepara.put("79909911","79909999");
        mapDepara.put("79909912","79189900");
        mapDepara.put("79909913","79329901");
        mapDepara.put("79909914","79159901");
        mapDepara.put("79909918","79909956");
        mapDepara.put("79909919","79909962");
        mapDepara.put("79909921","79909600");
        mapDepara.put("79909922","79909922");
        mapDepara.put("79909923","79909923");
        mapDepara.put("79909924","79909924");
        mapDepara.put("79909928","79909928");
        mapDepara.put("79909929","79909929");
        // Codes starting with 8 follow the 2-prefixed entries in the same way, for example
        // 81180111 → 81140100 beside 21180111 → 21140100.
        mapDepara.put("81180111","81140100");
        mapDepara.put("81180121","81140200");
        mapDepara.put("81180131","81140300");
        mapDepara.put("81180141","81140400");
        mapDepara.put("81180151","81140500");
        mapDepara.put("81180161","81140600");
        mapDepara.put("81180171","81140700");
        mapDepara.put("81190011","81190000");
        mapDepara.put("82130011","82190000");
        mapDepara.put("82200011","82220000");
        mapDepara.put("82200011","82290000");
        mapDepara.put("82200012","79180500");
        mapDepara.put("82300011","82300011");
        mapDepara.put("83000311","83001000");
        mapDepara.put("84381011","84730100");
        mapDepara.put("84381021","84730200");
        mapDepara.put("84381091","84739900");
        mapDepara.put("84389911","84389911");
        mapDepara.put("84580111","84600000");
        mapDepara.put("89100011","85210000");
        mapDepara.put("89900011","85900000");
        mapDepara.put("89980111","89980111");

        // Returns the new map; nothing is cached between calls.
        return mapDepara;
    }

    
    /**
     * Ignores the map passed in and returns a new LinkedHashMap of eleven-digit revenue codes to
     * names; callers must use the returned map, as the argument is never filled.
     */
    public LinkedHashMap preencherMapReceita(LinkedHashMap nome_receita) {
       // The parameter is reassigned to the new map, so the caller's own map object is left
       // untouched.
       nome_receita = new LinkedHashMap();
        
        // Keys begin with 4 followed by the category digit; the list runs through current revenue
        // (41...), capital revenue (42...), intra-budget groups (47..., 48...) and deductions
        // (49...), matching the names given on those lines.
        nome_receita.put("41000000000","RECEITAS CORRENTES");
nome_receita.put("41100000000","RECEITA TRIBUTÁRIA");
nome_receita.put("41110000000","Impostos");
nome_receita.put("41112000000","Impostos sobre o Patrimônio e a Renda");
nome_receita.put("41112010000","ITR");
nome_receita.put("41112020000","IPTU");
nome_receita.put("41112040000","IRRF");
nome_receita.put("41112043100","IRRF s/ Rendimentos do Trabalho (Art.158- I CF/88)");
nome_receita.put("41112043400","IRRF sobre Outros Rendimentos");
nome_receita.put("41112043500","IRRF Receita de Parcelamentos");
nome_receita.put("41112080000","ITBI");
nome_receita.put("41113000000","IMPOSTO SOBRE A PRODUÇÃO E A CIRCULAÇÃO");
nome_receita.put("41113050000","ISS");
nome_receita.put("41113050100","Imposto Sobre Serviços de Qualquer Natureza");
nome_receita.put("41113050200","Adicional ISS - Fundo Municipal de Combate à Pobreza (0,5% do ISS - ADCT, art 82, §2º)");
nome_receita.put("41120000000","Taxas");
nome_receita.put("41130000000","Contribuição de Melhoria");
nome_receita.put("41200000000","RECEITAS DE CONTRIBUIÇÕES");
nome_receita.put("41300000000","RECEITA PATRIMONIAL");
nome_receita.put("41310000000","Receitas Imobiliárias");
nome_receita.put("41310020000","Concessão, Permissão, Autorização ou Cessão do Direito de Uso de Bens Imóveis Públicos");
nome_receita.put("41320000000","Receitas de Valores Mobiliários");
nome_receita.put("41325000000","Remuneração de Depósitos Bancários");
nome_receita.put("41325010000","Remun. de Depósitos Banc. de Rec. Vinculados");
nome_receita.put("41325010100","Receita de Remuneração de Depósitos Bancários de Recursos Vinculados - Royalties");
nome_receita.put("41325010200","Rec. de Rem. de Dep. Bancários de Rec. Vinc. - FUNDEB");
nome_receita.put("41325010300","Rec. de Remun. de Dep. Banc. de Rec. Vinc. - Fundo de Saúde");
nome_receita.put("41325010500","Receita Remuneração de Depósitos Bancários - MDE");
nome_receita.put("41325010600","Rec. de Rem. de Dep. Banc. de Rec. Vinc. a Ações e Serviços Públicos de Saúde");
nome_receita.put("41325010700","Receita de Remuneração de Depósitos Bancários dos Recursos do FNDE");
nome_receita.put("41325010900","Receita de Remuneração de Depósitos Bancários da CIDE");
nome_receita.put("41325011100","Rec. de Rem. de Dep. Bancários de Rec. Provenientes de Convênios");
nome_receita.put("41325019900","Remun. de Outros Depósitos Banc. de Rec. Vinculados");
nome_receita.put("41325020000","Remun. de Dep. Banc. de Rec. Não Vinculados");
nome_receita.put("41329000000","Outras Receitas de Valores Mobiliários");
nome_receita.put("41340000000","Compensações Financeiras");
nome_receita.put("41340010000","Utilização de Recursos Hídricos - Itaipu");
nome_receita.put("41390000000","Outras Receitas Patrimoniais");
nome_receita.put("41400000000","RECEITA AGROPECUÁRIA");
nome_receita.put("41500000000","RECEITA INDUSTRIAL");
nome_receita.put("41600000000","RECEITA DE SERVIÇOS");
nome_receita.put("41600160000","Serviços Educacionais");
nome_receita.put("41600990000","Outros Serviços");
nome_receita.put("41700000000","TRANSFERÊNCIAS CORRENTES");
nome_receita.put("41720000000","Transferências Intergovernamentais");
nome_receita.put("41721000000","Transferências da União");
nome_receita.put("41721010000","Participação na Receita da União");
nome_receita.put("41721010200","Cota-Parte do Fundo de Participação dos Municípios - FPM");
nome_receita.put("41721010210","Parcela referente à CF, art. 159, I, alínea b");
nome_receita.put("41721010220","Parcela referente à CF, art. 159, I, alínea d");
nome_receita.put("41721010230","Parcela referente à CF, art. 159, I, alínea e");
nome_receita.put("41721010500","Cota-Parte do ITR");
nome_receita.put("41721011300","Cota-Parte da CIDE");
nome_receita.put("41721013200","Cota-Parte do IOF-Ouro");
nome_receita.put("41721220000","Cota-Parte da Compensação Financ. pela Exploração de Rec. Naturais");
nome_receita.put("41721221100","Cota-Parte da Complementação Financeira de Recursos Hídricos");
nome_receita.put("41721222000","Cota-Parte da Compensação Financeira de Recursos Minerais - CFEM");
nome_receita.put("41721223000","Cota-Parte Royaties - Comp. Financ. Prod. Pet. - Lei 7990/89");
nome_receita.put("41721224000","Cota-Parte Royalties - Excedente Prod. Pet. - Lei 9478/97 art.I e II");
nome_receita.put("41721225000","Cota-Parte Royalties - Participação Especial - Lei 9478/97 art.50");
nome_receita.put("41721227000","Cota-Parte do Fundo Especial do Petróleo - FEP");
nome_receita.put("41721229000","Outras Transf. Decorrentes de Comp. Fin. pela Exploração de Rec. Naturais");
nome_receita.put("41721330000","Transf. de Rec. do SUS - Repasses Fundo a Fundo");
nome_receita.put("41721340000","Transf. de Rec. do Fundo Nac. de Assist. Social - FNAS");
nome_receita.put("41721350000","Transf. de Rec. do Fundo Nac. de Des. da Educ. - FNDE");
nome_receita.put("41721350100","Transferências do Salário Educação");
nome_receita.put("41721350200","Transferências Diretas do FNDE ao PDDE");
nome_receita.put("41721350300","Transferências Diretas do FNDE ao PNAE");
nome_receita.put("41721350400","Transferências Diretas do FNDE ao PNATE");
nome_receita.put("41721350500","Programa de Formação de Profissionais - PROJOVEM Urbano e Campo");
nome_receita.put("41721350600","Programa da Escolaridade e Qualificação Profissional - PROJOVEM Urbano e Campo");
nome_receita.put("41721350700","Apoio à Alfabetização e à Educação de Jovens e Adultos - BRALF");
nome_receita.put("41721359900","Outras Transferências Diretas do FNDE");
nome_receita.put("41721360000","Transferência Financeira ICMS - Desoneração - L.C. nº 87/96 (100%)");
nome_receita.put("41721370000","Transferências a Consórcios Públicos");
nome_receita.put("41721990000","Outras Transferências da União");
nome_receita.put("41722000000","Transferências dos Estados");
nome_receita.put("41722010000","Participação na Receita dos Estados");
nome_receita.put("41722010100","Cota-Parte do ICMS (100%)");
nome_receita.put("41722010200","Cota-Parte do IPVA");
nome_receita.put("41722010400","Cota-Parte do IPI sobre Exportação (100%)");
nome_receita.put("41722011300","Cota-Parte da CIDE");
nome_receita.put("41722019900","Outras Participações na Receita dos Estados");
nome_receita.put("41722220000","Transferências da Cota-Parte da Compensação Financeira (25%)");
nome_receita.put("41722221100","Transferências da Comp. Financ. de Recursos Hídricos");
nome_receita.put("41722222000","Transferências da Comp. Financ. de Recursos Minerais - CFEM");
nome_receita.put("41722223000","Cota-Parte Royalties Comp. Financ. Prod. Petróleo - Lei 7.990/89 art.9");
nome_receita.put("41722229000","Outras Transferências Decorrentes de Compensação Financeira");
nome_receita.put("41722330000","Transf. de Rec. do Est. para Prog. de Saúde - Rep. Fundo a Fundo");
nome_receita.put("41722350000","Transferências de Recursos do Estado para Programas de Educação");
nome_receita.put("41722370000","Transferências a Consórcios Públicos");
nome_receita.put("41722990000","Outras Transferências dos Estados");
nome_receita.put("41723000000","Transferências dos Municípios");
nome_receita.put("41723000003","Transferências de Municípios para Programas de Educação");
nome_receita.put("41723010000","Transferências de Recursos do Sistema Único de Saúde - SUS");
nome_receita.put("41723370000","Transferências a Consórcios Públicos");
nome_receita.put("41723990000","Outras Transferências dos Municípios");
nome_receita.put("41724000000","Transferências Multigovernamentais");
nome_receita.put("41724010000","Transferências de Recursos do FUNDEB");
nome_receita.put("41724020000","Transf. de Rec. da Complementação da União ao FUNDEB");
nome_receita.put("41724030000","Transferência de Recursos \u0096 Fundef/Precatórios");
nome_receita.put("41724990000","Outras Transferências Multigovernamentais");
nome_receita.put("41730000000","Transferências de Instituições Privadas");
nome_receita.put("41730000003","Transf. de Inst. Privadas para Programas de Educação");
nome_receita.put("41730990000","Outras Transferências de Instituições Privadas");
nome_receita.put("41740000000","Transferências do Exterior");
nome_receita.put("41740000003","Transferências do Exterior para Programas de Educação");
nome_receita.put("41740990000","Outras Transferências do Exterior");
nome_receita.put("41750000000","Transferências de Pessoas");
nome_receita.put("41750000003","Transferências de Pessoas para Programas de Educação");
nome_receita.put("41750990000","Outras Transferências de Pessoas");
nome_receita.put("41760000000","Transferências de Convênios");
nome_receita.put("41761000000","Transf. de Convênios da União e de suas Entidades");
nome_receita.put("41761010000","Transferências de Convênios da União para o Sistema Único de Saúde - SUS");
nome_receita.put("41761020000","Transf. de Conv. da União Destinados a Prog. de Educação");
nome_receita.put("41761020010","Programa Nacional de Saúde do Escolar - PNSE");
nome_receita.put("41761020025","Progr. de Apoio a Aquisição de Equip. para a Rede Pública de Ens. Fund.");
nome_receita.put("41761020099","Outras Transferências de Convênios a Programas de Educação");
nome_receita.put("41761990000","Outras Transferências de Convênios da União");
nome_receita.put("41762000000","Transf. de Conv. dos Estados e do DF e de suas Entidades");
nome_receita.put("41762010000","Transferências de Convênio dos Estados para o Sistema Único de Saúde - SUS");
nome_receita.put("41762020000","Transf. de Conv. dos Est. Destinados à Prog. de Educação");
nome_receita.put("41762990000","Outras Transferências de Convênios dos Estados");
nome_receita.put("41763000000","Transf. de Conv. dos Municípios e de suas Entidades");
nome_receita.put("41763010000","Transferências de Convênios dos Municípios para o Sistema Único de Saúde - SUS");
nome_receita.put("41763020000","Transf. de Conv. dos Munic. Destinados a Progr. de Educação");
nome_receita.put("41763990000","Outras Transferências de Convênios dos Municípios");
nome_receita.put("41764000000","Transferência de Convênios de Instituições Privadas");
nome_receita.put("41765000000","Transferências de Convênios do Exterior");
nome_receita.put("41790000000","Outras Transferências Correntes");
nome_receita.put("41900000000","OUTRAS RECEITAS CORRENTES");
nome_receita.put("41910000000","Multas e Juros de Mora");
nome_receita.put("41911000000","Multas e Juros de Mora dos Tributos");
nome_receita.put("41911020000","Multas e Juros de Mora - IRRF");
nome_receita.put("41911080000","Multas e Juros de Mora sobre o ITR");
nome_receita.put("41911380000","Multas e Juros de Mora sobre o IPTU");
nome_receita.put("41911390000","Multas e Juros de Mora sobre o ITBI");
nome_receita.put("41911400000","Multas e Juros de Mora sobre o ISS");
nome_receita.put("41911990000","Multas e Juros de Mora de Outros Tributos");
nome_receita.put("41912000000","Multas e Juros de Mora de Contribuições");
nome_receita.put("41913000000","Multas e Juros de Mora da Dívida Ativa dos Tributos");
nome_receita.put("41913020000","Multas e Juros de Mora da Dívida Ativa do IRRF");
nome_receita.put("41913080000","Multas e Juros de Mora da Dívida Ativa sobre o ITR");
nome_receita.put("41913110000","Multas e Juros de Mora da Dívida Ativa sobre o IPTU");
nome_receita.put("41913120000","Multas e Juros de Mora da Dívida Ativa sobre o ITBI");
nome_receita.put("41913130000","Multas e Juros de Mora da Dívida Ativa sobre o ISS");
nome_receita.put("41913990000","Multas e Juros de Mora da Dívida Ativa de Outros Tributos");
nome_receita.put("41914000000","Multas e Juros de Mora da Dívida Ativa das Contribuições");
nome_receita.put("41915000000","Multas e Juros de Mora da Dívida Ativa de Outras Receitas");
nome_receita.put("41918000000","Multas e Juros de Mora de Outras Receitas");
nome_receita.put("41920000000","Indenizações e Restituições");
nome_receita.put("41930000000","Receita da Dívida Ativa");
nome_receita.put("41931000000","Receita da Dívida Ativa Tributária");
nome_receita.put("41931010000","Receita da Dívida Ativa do IRRF");
nome_receita.put("41931040000","Receita da Dívida Ativa do ITR");
nome_receita.put("41931110000","Receita da Dívida Ativa do IPTU");
nome_receita.put("41931120000","Receita da Dívida Ativa do ITBI");
nome_receita.put("41931130000","Receita da Dívida Ativa do ISS");
nome_receita.put("41931990000","Receita da Dívida Ativa de Outros Tributos");
nome_receita.put("41932000000","Receita da Dívida Ativa não Tributária");
nome_receita.put("41990000000","Receitas Diversas");
nome_receita.put("42000000000","RECEITAS DE CAPITAL");
nome_receita.put("42100000000","OPERAÇÕES DE CRÉDITO");
nome_receita.put("42110000000","Operações de Crédito Internas");
nome_receita.put("42114000000","Operações de Crédito Internas - Contratuais");
nome_receita.put("42114990000","Outras Operações de Crédito Internas - Contratuais");
nome_receita.put("42119000000","Outras Operações de Crédito Interna");
nome_receita.put("42120000000","Operações de Crédito Externas");
nome_receita.put("42123000000","Operações de Crédito Externas - Contratuais");
nome_receita.put("42123010000","Operações de Crédito Externas para Programas de Educação");
nome_receita.put("42123990000","Outras Operações de Crédito Externas - Contratuais");
nome_receita.put("42129000000","Outras Operações de Crédito Externas");
nome_receita.put("42200000000","ALIENAÇÃO DE BENS");
nome_receita.put("42300000000","AMORTIZAÇÃO DE EMPRÉSTIMOS");
nome_receita.put("42400000000","TRANSFERÊNCIAS DE CAPITAL");
nome_receita.put("42420000000","Transferências Intergovernamentais");
nome_receita.put("42421000000","Transferências da União");
nome_receita.put("42421010000","Transferências de Recursos do Sistema Único de Saúde - SUS");
nome_receita.put("42421020000","Transf. de Rec. Destinados a Prog. de Educação");
nome_receita.put("42421370000","Transferências a Consórcios Públicos");
nome_receita.put("42421990000","Outras Transferências da União");
nome_receita.put("42422000000","Transferências dos Estados");
nome_receita.put("42422010000","Transferências de Recursos do Sistema Único de Saúde - SUS");
nome_receita.put("42422020000","Transf. de Rec. Destinados a Prog. de Educação");
nome_receita.put("42422370000","Transferências a Consórcios Públicos");
nome_receita.put("42422990000","Outras Transferências dos Estados");
nome_receita.put("42423000000","Transferências dos Municípios");
nome_receita.put("42423010000","Transferências de Recursos Destinados a Programas de Saúde");
nome_receita.put("42423020000","Transf. de Rec. Destinados a Prog. de Educação");
nome_receita.put("42423370000","Transferências a Consórcios Públicos");
nome_receita.put("42423990000","Outras Transferências dos Municípios");
nome_receita.put("42430000000","Transferências de Instituições Privadas");
nome_receita.put("42430020000","Transf. de Instituições Privadas a Prog. de Educação");
nome_receita.put("42430990000","Outras Transferências de Instituições Privadas");
nome_receita.put("42440000000","Transferências do Exterior");
nome_receita.put("42440020000","Transferências do Exterior a Programas de Educação");
nome_receita.put("42440990000","Outras Transferências do Exterior");
nome_receita.put("42450000000","Transferências de Pessoas");
nome_receita.put("42450020000","Transferências de Pessoas a Programas de Educação");
nome_receita.put("42450990000","Outras Transferências de Pessoas");
nome_receita.put("42470000000","Transferências de Convênios");
nome_receita.put("42471000000","Transf. de Conv. da União e de suas Entidades");
nome_receita.put("42471010000","Transferências de Convênios da União para o Sistema Único de Saúde - SUS");
nome_receita.put("42471020000","Transf. de Conv. da União Dest. a Prog. de Educação");
nome_receita.put("42471020030","Prog. de Apoio ao Transp. Escolar para Educação Básica - CAMINHO DA ESCOLA");
nome_receita.put("42471020040","Programa Nacional de Reestruturação e Aparelhagem da Rede Escolar Publica de Educação Infantil PROINFANCIA");
nome_receita.put("42471020050","Programa de Apoio À Reestruturação da Rede Física Pública da Educação Básica  REESTFÍSICA");
nome_receita.put("42471029900","Outras Transferências de Recursos Destinados a Programas de Educação");
nome_receita.put("42471990000","Outras Transferências de Convênios da União");
nome_receita.put("42472000000","Transf. de Conv. dos Est. e do DF e de suas Entidades");
nome_receita.put("42472010000","Transferências de convênios dos Estados para o Sistema Único de Saúde - SUS");
nome_receita.put("42472020000","Transf. de Conv. dos Est. Dest. a Prog. de Educação");
nome_receita.put("42472990000","Outras Transferências de Convênios dos Estados");
nome_receita.put("42473000000","Transf. de Convênios dos Municípios e de suas Entidades");
nome_receita.put("42473010000","Transferências de Convênios dos Municípios Destinados a Programas de Saúde");
nome_receita.put("42473020000","Transf. de Conv. dos Muni. Dest a Prog. de Educação");
nome_receita.put("42473990000","Outras Transferências de Convênios dos Municípios");
nome_receita.put("42474000000","Transferências de Convênios de Instituições Privadas");
nome_receita.put("42475000000","Transferências de Convênios do Exterior");
nome_receita.put("42500000000","Outras Receitas de Capital");
nome_receita.put("47000000000","RECEITAS CORRENTES INTRA-ORÇAMENTÁRIAS");
nome_receita.put("47100000000","RECEITA TRIBUTÁRIA");
nome_receita.put("47110000000","Impostos");
nome_receita.put("47112000000","Impostos sobre o Patrimônio e a Renda");
nome_receita.put("47112010000","ITR");
nome_receita.put("47112020000","IPTU");
nome_receita.put("47112040000","Imposto s/ a Renda e Proventos de Qualquer Natureza");
nome_receita.put("47113000000","Impostos Sobre a Produção e a Circ.de Mercadorias");
nome_receita.put("47113040000","Imposto sobre a Circulação de Mercadorias");
nome_receita.put("47113060000","ISS/ISSQN");
nome_receita.put("47119000000","Outros Impostos - Operações Intra-Orçamentárias");
nome_receita.put("47120000000","Taxas - Operações Intra-Orçamentárias");
nome_receita.put("47200000000","Receita de Contribuições");
nome_receita.put("47300000000","Receita Patrimonial");
nome_receita.put("47500000000","Receita Industrial");
nome_receita.put("47600000000","Receitas de Serviços - Operações Intra-Orçamentárias");
nome_receita.put("47700000000","Transferências Correntes - Operações Intra-Orçamentárias");
nome_receita.put("47900000000","Outras Receitas Correntes - Operações Intra-Orçamentárias");
nome_receita.put("47911000000","Multas e Juros de Mora dos Tributos");
nome_receita.put("47913000000","Multas e Juros Mora da Dívida Ativa dos Tributos");
nome_receita.put("47931000000","Receita da Dívida Ativa Tributária");
nome_receita.put("47990000000","Receitas Correntes Diversas");
nome_receita.put("48000000000","RECEITAS DE CAPITAL - INTRA-ORÇAMENTÁRIAS");
nome_receita.put("49000000000","DEDUÇÕES DA RECEITA CORRENTE");
nome_receita.put("49111201000","Deduções da Receita do ITR");
nome_receita.put("49111202000","Deduções de Receita do IPTU");
nome_receita.put("49111204000","Deduções da Receita do IRRF");
nome_receita.put("49111208000","Deduções de Receita do ITBI");
nome_receita.put("49111305000","Deduções de Receita do ISS");
nome_receita.put("49200000000","Indenizações, Restituições e Ressarcimentos");
nome_receita.put("49721010000","DEDUÇÃO DAS REC. DAS RESULTANTES DAS TRANSF. DA UNIÃO");
nome_receita.put("49721010200","Dedução da Receita do FPM - FUNDEB e Redutor Financeiro (20%)");
nome_receita.put("49721010500","Dedução da Receita para Formação do FUNDEB - ITR (20%)");
nome_receita.put("49721011200","Dedução da Receita para a Formação do Fundeb - IPI Exportação (20%)");
nome_receita.put("49721360000","Dedução de Rec. para o FUNDEB - ICMS Desoneração - Lei Comp. 87/96 (20%)");
nome_receita.put("49722010000","DEDUÇÃO DAS REC. DE TRANSF. DOS ESTADOS");
nome_receita.put("49722010100","Dedução de Receita para a Formação do FUNDEB - ICMS (20%)");
nome_receita.put("49722010200","Dedução da Receita para a Formação do FUNDEB - IPVA (20%)");
nome_receita.put("49722010400","Dedução da Rec. p/ o FUNDEB - IPI - Exportação (20%)");
nome_receita.put("49900000000","Outras Deduções da Receita");

        // Insertion order is kept, so iterating the result lists the codes as written above.
        return nome_receita;
    }

    /**
     * Database version: also discards its map argument and loads ID_RECEITA_SIOPE → NOME for one
     * exercicio and órgão list.
     */
    public LinkedHashMap preencherMapReceita(LinkedHashMap nome_receita, int id_exercicio, String id_orgao) {
        nome_receita = new LinkedHashMap();
        // The órgão list is pasted into IN (...), so it must be comma-separated.
        String sql = "SELECT *"
                + "FROM CONTABIL_RECEITA_SIOPE "
                + "WHERE ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND ID_ORGAO IN (" + id_orgao + ")";
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                // With no ORDER BY, the map follows the order rows arrive in; a code present for
                // several órgãos keeps its first position with the last name read.
                nome_receita.put(rs.getString("ID_RECEITA_SIOPE"), rs.getString("NOME"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // On failure the entries read so far are returned.
        return nome_receita;
    }

    /**
     * Returns ID_RECEITA_SIOPE of the first revenue record, under a ficha of the exercicio and
     * órgãos, whose first eight characters equal id_receita.
     */
    public String getCodSiopeReceita(String id_receita, int exercicio, String orgaos) {
        String sql = "", receita_siope = "";
        try {
            // The join to CONTABIL_FICHA_RECEITA restricts the match to records that have a ficha
            // in the given year and órgãos.
            sql = "SELECT ID_RECEITA_SIOPE, ID_RECEITA, NIVEL "
                    + "FROM CONTABIL_RECEITA R\n"
                    + "INNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_REGRECEITA = R.ID_REGRECEITA\n"
                    + "WHERE SUBSTRING(R.ID_RECEITA FROM 1 FOR 8) in (" + Util.quotarStr(id_receita) + ")\n"
                    + "AND FR.ID_EXERCICIO = " + exercicio + " AND FR.ID_ORGAO IN (" + orgaos + ")";
            ResultSet rs = acesso.createStatement().executeQuery(sql);

            // null means no match; on an exception the initial "" is returned instead, so the two
            // outcomes can be told apart.
            if (rs.next()) {
                receita_siope = rs.getString("ID_RECEITA_SIOPE");
            } else {
                receita_siope = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return receita_siope;
    }

    /**
     * An eight-character code is looked up directly; any other length is matched on the first 11
     * characters of a child D, and the parent S's SIOPE code is returned. As in
     * getCodSiopeReceita, null means no row and "" means the query failed.
     */
    public String getCodSiopeDespesa(String id_despesa) {
        String sql = "", despesa_siope = "";
        try {
            // Neither query filters by exercicio, so the first matching record of any year can
            // supply the code.
            if (id_despesa.length() == 8) {
                sql = "SELECT FIRST(1) ID_DESPESA_SIOPE "
                        + "FROM CONTABIL_DESPESA "
                        + "WHERE SUBSTRING(ID_DESPESA FROM 1 FOR 8) in (" + Util.quotarStr(id_despesa) + ")";

            } else {
                // The parent's code is returned, so an 11-character child code yields the SIOPE
                // code of the expense one level up.
                sql = "SELECT FIRST(1) S.ID_DESPESA_SIOPE "
                        + "FROM CONTABIL_DESPESA S\n"
                        + "INNER JOIN CONTABIL_DESPESA D ON D.ID_PARENTE = S.ID_REGDESPESA\n"
                        + "WHERE SUBSTRING(D.ID_DESPESA FROM 1 FOR 11) in (" + Util.quotarStr(id_despesa) + ")\n";
            }
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            if (rs.next()) {
                despesa_siope = rs.getString("ID_DESPESA_SIOPE");
            } else {
                despesa_siope = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return despesa_siope;
    }

    /**
     * Static SQL builder returning one row per distinct SIOPE revenue code, redutor flag, recurso
     * and aplicação for fichas of the exercicio and órgãos; records without a SIOPE code are
     * excluded.
     */
    public static String getSqlReceitasSiope(int ano, String orgaos) {
        String sql = "";
        String where = "WHERE FH.ID_EXERCICIO = " + ano + "\n"
                + "AND FH.ID_ORGAO IN (" + orgaos + ") ";
        // Rows order with redutor N before S, then by SIOPE code.
        sql = "SELECT DISTINCT D.ID_RECEITA_SIOPE, \n"
                + "CASE WHEN FH.REDUTOR = 'S' THEN 'S' ELSE 'N' END,\n"
                + "SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) AS RECURSO,\n"
                + "SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 3) AS APLICACAO\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + where + "\n"
                + "AND D.ID_RECEITA_SIOPE IS NOT NULL"
                + "\n"
                + "ORDER BY CASE WHEN FH.REDUTOR = 'S' THEN 'S' ELSE 'N' END, D.ID_RECEITA_SIOPE";
        return sql;
    }

    /**
     * Same columns as getSqlReceitasSiope, but requires the revenue record to have a parent (the
     * SA join) and keeps only aplicação third characters 1, 2, 3 and 5; records with no SIOPE code
     * are not excluded here.
     */
    public static String getSqlReceitaSiope2019(int ano, String orgaos) {
        String sql = "";
        String where = "WHERE FH.ID_EXERCICIO = " + ano + "\n"
                + "AND FH.ID_ORGAO IN (" + orgaos + ") ";
        // The aplicação test sits in the ON of the órgão join, which with INNER JOINs filters as a
        // WHERE would.
        sql = "SELECT DISTINCT D.ID_RECEITA_SIOPE, \n"
                + "CASE WHEN FH.REDUTOR = 'S' THEN 'S' ELSE 'N' END,\n"
                + "SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 2) AS RECURSO,\n"
                + "SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 3) AS APLICACAO\n"
                + "FROM CONTABIL_FICHA_RECEITA FH\n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA SA ON SA.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "AND SUBSTRING(FH.ID_APLICACAO FROM 3 FOR 1) IN ('1', '2', '3', '5')\n"
                + where
                + "\n"
                + "ORDER BY CASE WHEN FH.REDUTOR = 'S' THEN 'S' ELSE 'N' END, D.ID_RECEITA_SIOPE";
        return sql;
    }

    /**
     * Collects the eight-character revenue codes mapped to one SIOPE code for fichas of the year
     * and órgãos, joined with "', '" between them and no outer quotes. Codes 11120200 and 11125000
     * give 11120200', '11125000, which a caller wraps in ('...'). No rows give "".
     */
    public String getReceitas(int ano, String orgaos, String id_receita_siope) {
        String receitas = "";
        if (id_receita_siope.equals("1112020000") || id_receita_siope.equals("1913110000")) {
            System.out.println("Teste");
        }
        String where = "WHERE FR.ID_EXERCICIO = " + ano + "\n"
                + "AND FR.ID_ORGAO IN (" + orgaos + ") ";
        // SUBSTRING FROM 3 FOR 1 tests the third character of ID_APLICACAO, the first digit of the
        // aplicação part, keeping 1, 2, 3 and 5 as in getSqlReceitaSiope.
        String sql = "SELECT DISTINCT SUBSTRING(R.ID_RECEITA FROM 1 FOR 8) as ID_RECEITA, R.ID_RECEITA_SIOPE FROM CONTABIL_FICHA_RECEITA FR\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + where
                + "AND R.ID_RECEITA_SIOPE IN (" + Util.quotarStr(id_receita_siope) + ")\n"
                + "AND SUBSTRING(FR.ID_APLICACAO FROM 3 FOR 1) IN ('1', '2', '3', '5')";
        try {
            Vector matriz = acesso.getVector(sql);
            // The counter starts at 1 only so the first item can be written without a separator;
            // each later item adds the "', '" joiner before it.
            for (int i = 1; i <= matriz.size(); i++) {
                Object[] item = (Object[]) matriz.get(i - 1);
                if (i == 1) {
                    receitas += item[0];
                } else {
                    // Items after the first are appended through string concatenation, which uses
                    // their toString, and a NULL item would appear as the text null.
                    receitas += "', '" + item[0];
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return receitas;
    }

    /**
     * Lists the six-character element prefixes of child expenses DE whose parent's SIOPE code
     * starts with id_despesa_siope, in the "a', 'b" form. The result fits the id_despesa parameter
     * of getPrevisao, getCredito and getPrevisaoDespesas, whose ('...') completes the quoting.
     */
    public String getElementosDespesas(int ano, String orgaos, String id_despesa_siope) {
        String despesas = "";
        if (id_despesa_siope.equals("339039")) {
            System.out.println("Pause");
        }
        String where = "WHERE FD.ID_EXERCICIO = " + ano + "\n"
                + "AND FD.ID_ORGAO IN (" + orgaos + ") ";
        // The SIOPE code tested belongs to the ficha's expense D, while the prefix returned comes
        // from its child DE. The comparison length follows the argument: for 339039 the first six
        // characters of ID_DESPESA_SIOPE are compared.
        String sql = "SELECT DISTINCT SUBSTRING(DE.ID_DESPESA FROM 1 FOR 6) AS ELEMENTO, D.ID_DESPESA_SIOPE FROM CONTABIL_FICHA_DESPESA FD\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA DE ON DE.ID_PARENTE = D.ID_REGDESPESA\n"
                + where
                + "AND SUBSTRING(D.ID_DESPESA_SIOPE FROM 1 FOR " + id_despesa_siope.length() + ") IN (" + Util.quotarStr(id_despesa_siope) + ")\n";
        try {
            Vector matriz = acesso.getVector(sql);
            for (int i = 1; i <= matriz.size(); i++) {
                Object[] item = (Object[]) matriz.get(i - 1);
                if (i == 1) {
                    // The first item goes through Util.extrairStr and later ones through plain
                    // concatenation; an empty result leaves "".
                    despesas += Util.extrairStr(item[0]);
                } else {
                    despesas += "', '" + item[0];
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return despesas;
    }

    /**
     * Same as getElementosDespesas but returns the eight-character subelement prefixes of the
     * child expenses.
     */
    public String getSubelementosDespesas(int ano, String orgaos, String id_despesa_siope) {
        String despesas = "";
        String where = "WHERE FD.ID_EXERCICIO = " + ano + "\n"
                + "AND FD.ID_ORGAO IN (" + orgaos + ") ";
        // DISTINCT covers the pair of prefix and SIOPE code, so a prefix under two SIOPE codes
        // that both match the argument appears twice in the list.
        String sql = "SELECT DISTINCT SUBSTRING(DE.ID_DESPESA FROM 1 FOR 8) AS SUBELEMENTO, D.ID_DESPESA_SIOPE FROM CONTABIL_FICHA_DESPESA FD\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA DE ON DE.ID_PARENTE = D.ID_REGDESPESA\n"
                + where
                + "AND SUBSTRING(D.ID_DESPESA_SIOPE FROM 1 FOR " + id_despesa_siope.length() + ") IN (" + Util.quotarStr(id_despesa_siope) + ")\n";
        try {
            Vector matriz = acesso.getVector(sql);
            for (int i = 1; i <= matriz.size(); i++) {
                Object[] item = (Object[]) matriz.get(i - 1);
                if (i == 1) {
                    despesas += Util.extrairStr(item[0]);
                } else {
                    despesas += "', '" + item[0];
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return despesas;
    }

    /**
     * Same again with the first ten characters of each child code, in the same joined form.
     */
    public String getDesdobramentosDespesas(int ano, String orgaos, String id_despesa_siope) {
        String despesas = "";
        String where = "WHERE FD.ID_EXERCICIO = " + ano + "\n"
                + "AND FD.ID_ORGAO IN (" + orgaos + ") ";
        // The argument's length sets how many SIOPE characters are compared, so a short argument
        // matches a wider group.
        String sql = "SELECT DISTINCT SUBSTRING(DE.ID_DESPESA FROM 1 FOR 10) AS DESDOBRAMENTO, D.ID_DESPESA_SIOPE FROM CONTABIL_FICHA_DESPESA FD\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA DE ON DE.ID_PARENTE = D.ID_REGDESPESA\n"
                + where
                + "AND SUBSTRING(D.ID_DESPESA_SIOPE FROM 1 FOR " + id_despesa_siope.length() + ") IN (" + Util.quotarStr(id_despesa_siope) + ")\n";
        try {
            Vector matriz = acesso.getVector(sql);
            for (int i = 1; i <= matriz.size(); i++) {
                Object[] item = (Object[]) matriz.get(i - 1);
                if (i == 1) {
                    despesas += Util.extrairStr(item[0]);
                } else {
                    despesas += "', '" + item[0];
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return despesas;
    }

    /**
     * Finds the highest ten-character SIOPE code under a six-character element whose subelement
     * digits, 7 and 8, are not 00. With 3390300100 and 3390300700 present, elemento 339030 gives
     * 3390300700.
     */
    public String getUltimoSubelementoDespesa(String elemento) {
        String last = null;
        try {
            String sql = "SELECT MAX(SUBSTRING(ID_DESPESA_SIOPE FROM 1 FOR 10)) AS LAST_SUBELEMENTO FROM CONTABIL_DESPESA_SIOPE\n"
                    + "WHERE SUBSTRING(ID_DESPESA_SIOPE FROM 1 FOR 6) IN ('" + elemento + "')\n"
                    + "AND SUBSTRING(ID_DESPESA_SIOPE FROM 7 FOR 2) NOT IN ('00')";
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            // MAX over no rows still yields one row holding NULL, which is why the NULL check sits
            // beside rs.next().
            if (rs.next() && rs.getString("LAST_SUBELEMENTO") != null) {
                last = Util.extrairStr(rs.getString("LAST_SUBELEMENTO"));
                if (last.equals("0")) {
                    sql = "SELECT MAX(SUBSTRING(ID_DESPESA_SIOPE FROM 1 FOR 10)) AS LAST_SUBELEMENTO FROM CONTABIL_DESPESA_SIOPE\n"
                            + "WHERE SUBSTRING(ID_DESPESA_SIOPE FROM 1 FOR 6) IN ('" + elemento + "')\n";
                    if (rs.next()) {
                        last = rs.getString("LAST_SUBELEMENTO");
                    } else {
                        last = elemento + "0000";
                    }
                }
            } else {
                // Without any such code, the result is elemento + "0000", so 339030 gives
                // 3390300000.
                last = elemento + "0000";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return last;
    }

    /**
     * Highest ten-character SIOPE code starting with subelemento whose desdobramento digits, 9 and
     * 10, are not 00. The prefix length follows the argument, so six- and eight-character values
     * both work.
     */
    public String getUltimoDesdobramentoDespesa(String subelemento) {
        String last = null;
        if (subelemento.equals("460000")) {
            System.out.println("Teste");
        }
        try {
            // With subelemento 33903007 and codes 3390300701 and 3390300703 present, MAX returns
            // 3390300703.
            String sql = "SELECT MAX(SUBSTRING(ID_DESPESA_SIOPE FROM 1 FOR 10)) AS LAST_DESDOBRAMENTO FROM CONTABIL_DESPESA_SIOPE\n"
                    + "WHERE SUBSTRING(ID_DESPESA_SIOPE FROM 1 FOR " + subelemento.length() + ") IN ('" + subelemento + "')\n"
                    + "AND SUBSTRING(ID_DESPESA_SIOPE FROM 9 FOR 2) NOT IN ('00')";
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            if (rs.next() && rs.getString("LAST_DESDOBRAMENTO") != null) {
                last = Util.extrairStr(rs.getString("LAST_DESDOBRAMENTO"));

            } else {
                // Without a match, an eight-character input gets "00" appended, 33903007 becoming
                // 3390300700; any other length uses getUltimoSubelementoDespesa on the argument
                // plus "00".
                if (subelemento.length() == 8) {
                    last = subelemento + "00";
                } else {
                    last = getUltimoSubelementoDespesa(subelemento) + "00";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return last;
    }

    @Deprecated
    public LinkedHashMap<String, String> getDespesasSiope(int exercicio) {
        LinkedHashMap<String, String> mapa = new LinkedHashMap<>();
        String sql = "SELECT ID_DESPESA_SIOPE, NOME FROM CONTABIL_DESPESA_SIOPE WHERE ID_EXERCICIO = " + exercicio;
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                mapa.put(rs.getString("ID_DESPESA_SIOPE"), rs.getString("NOME"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mapa;
    }

    /**
     * Order follows the rows as returned; a code present for two órgãos in the list keeps its
     * first position and the last name read.
     */
    public LinkedHashMap<String, String> getDespesasSiope(int exercicio, String orgao) {
        LinkedHashMap<String, String> mapa = new LinkedHashMap<>();
        String sql = "SELECT ID_DESPESA_SIOPE, NOME FROM CONTABIL_DESPESA_SIOPE WHERE ID_EXERCICIO = " + exercicio + "\n"
                + "AND ID_ORGAO IN (" + orgao + ")";
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                mapa.put(rs.getString("ID_DESPESA_SIOPE"), rs.getString("NOME"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mapa;
    }

    /**
     * Keys come from ID_DESPESA_SIOPE_FUNDEB instead; rows whose column is NULL all share the null
     * key, leaving only the last name read for it.
     */
    public LinkedHashMap<String, String> getDespesasSiopeFundeb(int exercicio, String orgao) {
        LinkedHashMap<String, String> mapa = new LinkedHashMap<>();
        String sql = "SELECT ID_DESPESA_SIOPE_FUNDEB, NOME FROM CONTABIL_DESPESA_SIOPE WHERE ID_EXERCICIO = " + exercicio + "\n"
                + "AND ID_ORGAO IN (" + orgao + ")";
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                mapa.put(rs.getString("ID_DESPESA_SIOPE_FUNDEB"), rs.getString("NOME"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mapa;
    }

    /**
     * Overload where the caller gives the comparison length: SUBSTRING(ID_DESPESA FROM 1 FOR
     * tamanho_despesa) must equal one of the codes in id_despesa, which may be one code or the
     * "a', 'b" list. tamanho_despesa, not the length of id_despesa, chooses the join: 6 or less
     * uses the ficha's expense, more uses the empenho's subelement.
     */
    public double getEmpenhada(String where_sql, String id_despesa, String orgao, int exercicio, boolean periodo, int bim, String data1, String data2, int tamanho_despesa) {
        double resultado = 0.00;
        String condicao = "";
        if (periodo) {//se é um periodo
            condicao = "\nAND E.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bim == 2) {//se é bimestral
            condicao = " and extract(month from E.DATA) <= 2";
        } else if (bim == 4) {//se é bimestral
            condicao = " and extract(month from E.DATA) <= 4";
        } else if (bim == 6) {//se é bimestral
            condicao = " and extract(month from E.DATA) <= 6";
        } else if (bim == 8) {//se é bimestral
            condicao = " and extract(month from E.DATA) <= 8";
        } else if (bim == 10) {//se é bimestral
            condicao = " and extract(month from E.DATA) <= 10";
        } else if (bim == 12) {//se é bimestral
            condicao = " and extract(month from E.DATA) <= 12";
        } else if (!periodo && bim == 0 && data1.length() == 12 && data2.length() == 12) {
            condicao = "\nAND E.DATA BETWEEN " + data1 + " AND " + data2;
        }
        condicao += "\n";
        String sql = "";
        // tamanho_despesa should match the length of each code in id_despesa, since the comparison
        // is an exact match on that many characters.
        if (tamanho_despesa <= 6) {
            // An exact match on the first tamanho_despesa characters replaces getEmpenhada's LIKE:
            // 339030 with length 6 selects the same codes as LIKE '339030%', and a list adds more
            // codes in one query.
            sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA \n"
                    + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                    + "AND E.ID_ORGAO IN (" + orgao + ")"
                    + "\nAND E.ID_EXERCICIO = " + exercicio + "\n"
                    + condicao
                    + where_sql
                    + "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR " + tamanho_despesa + ") IN ('" + id_despesa + "')";
        } else {
            // Subelement branch: D is the empenho's subelement, so codes longer than six
            // characters are compared against the subelement's own ID_DESPESA.
            sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA \n"
                    + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON su.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                    + "AND E.ID_ORGAO IN (" + orgao + ")"
                    + "\nAND E.ID_EXERCICIO = " + exercicio + "\n"
                    + condicao
                    + where_sql
                    + "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR " + tamanho_despesa + ") IN ('" + id_despesa + "')";
        }
        System.out.println(sql);
        Vector qry = acesso.getVector(sql);
        if (!qry.isEmpty()) {
            Object[] lin = (Object[]) qry.get(0);
            resultado = Util.extrairDouble(lin[0]);
        } else {
            resultado = 0.00;
        }
        return resultado;
    }

    /**
     * For lengths of six or fewer the test is on D.ID_DESPESA_SIOPE, the SIOPE code of the ficha's
     * expense, while longer lengths compare D.ID_DESPESA of the empenho's subelement; id_despesa
     * must be in the matching code system for each case.
     */
    public double getLiquidada(String where_sql, String id_despesa, String orgao,
            int exercicio, boolean periodo, int bim, String data1, String data2, int tamanho_despesa) {
        double resultado = 0d;
        String condicao = "";
        if (periodo) {
            condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bim == 2) {
            condicao = " and extract(month from L.DATA) <= 2";
        } else if (bim == 4) {
            condicao = " and extract(month from L.DATA) <= 4";
        } else if (bim == 6) {
            condicao = " and extract(month from L.DATA) <= 6";
        } else if (bim == 8) {
            condicao = " and extract(month from L.DATA) <= 8";
        } else if (bim == 10) {
            condicao = " and extract(month from L.DATA) <= 10";
        } else if (bim == 12) {
            condicao = " and extract(month from L.DATA) <= 12";
        } else if (!periodo && bim == 0 && data1.length() == 12 && data2.length() == 12) {
            condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
        }
        condicao += "\n";

        String sql = "";

        // The boundary at six characters decides both the join and which code column is compared.
        if (tamanho_despesa <= 6) {
            // Types EMO, EOA, SEO and SOA, dated by L.DATA; where_sql comes after condicao and
            // before the code test.
            sql = "SELECT SUM(L.VALOR) AS VALOR \n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON fD.ID_FICHA = E.ID_FICHA \n"
                    + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "AND E.ID_ORGAO IN (" + orgao + ")" + "\n"
                    + "AND E.ID_EXERCICIO = " + exercicio + "\n" + condicao + where_sql + "\n"
                    + "AND SUBSTRING(D.ID_DESPESA_SIOPE FROM 1 FOR " + tamanho_despesa + ") IN ('" + id_despesa + "')";
        } else {
            // Longer codes follow the empenho's subelement and compare its ID_DESPESA on the first
            // tamanho_despesa characters.
            sql = "SELECT SUM(L.VALOR) AS VALOR \n"
                    + "FROM CONTABIL_LIQUIDACAO L\n"
                    + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON fD.ID_FICHA = E.ID_FICHA \n"
                    + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "AND E.ID_ORGAO IN (" + orgao + ")" + "\n"
                    + "AND E.ID_EXERCICIO = " + exercicio + "\n" + condicao + where_sql + "\n"
                    + "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR "
                    + tamanho_despesa + ") IN ('" + id_despesa + "')";
        }

        System.out.println(sql);

        Vector qry = acesso.getVector(sql);

        if (!qry.isEmpty()) {
            Object[] lin = (Object[]) qry.get(0);
            resultado = Util.extrairDouble(lin[0]);
        } else {
            resultado = 0d;
        }

        return resultado;
    }

    /**
     * Same split as getLiquidada with a length: the SIOPE code of the ficha's expense for short
     * lengths, the subelement's own code for longer ones, summing payments dated by P.DATA.
     */
    public double getPagamento(String where, String id_despesa, String orgao,
            int exercicio, boolean periodo,
            int bim, String data1, String data2, int tamanho_despesa) {

        String condicao = "";
        double resultado = 0;

        if (periodo) {
            condicao = "\nAND P.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bim == 2) {
            condicao = " and extract(month from P.DATA) <= 2";
        } else if (bim == 4) {
            condicao = " and extract(month from P.DATA) <= 4";
        } else if (bim == 6) {
            condicao = " and extract(month from P.DATA) <= 6";
        } else if (bim == 8) {
            condicao = " and extract(month from P.DATA) <= 8";
        } else if (bim == 10) {
            condicao = " and extract(month from P.DATA) <= 10";
        } else if (bim == 12) {
            condicao = " and extract(month from P.DATA) <= 12";
        } else if (!periodo && bim == 0 && data1.length() == 12 && data2.length() == 12) {
            condicao = "\nAND P.DATA BETWEEN " + data1 + " AND " + data2;
        }

        condicao += "\n";

        String sql = "";

        // Codes of six characters or fewer are compared against D.ID_DESPESA_SIOPE; longer ones
        // against D.ID_DESPESA of the subelement.
        if (tamanho_despesa <= 6) {
            // where is pasted right after the TIPO_DESPESA line, before condicao, so it must be
            // empty or start with AND.
            sql = "SELECT SUM(P.VALOR) AS VALOR FROM CONTABIL_EMPENHO E \n"
                    + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA \n"
                    + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO \n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                    + "WHERE E.ID_EXERCICIO = " + exercicio + "\n"
                    + "AND E.ID_ORGAO IN (" + orgao + ")"
                    + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " + where + condicao
                    + "\n" + "AND SUBSTRING(D.ID_DESPESA_SIOPE FROM 1 FOR "
                    + tamanho_despesa + ") IN ('" + id_despesa + "')";
        } else {
            // Subelement branch with the same filters and the exact prefix match on D.ID_DESPESA.
            sql = "SELECT SUM(P.VALOR) AS VALOR FROM CONTABIL_EMPENHO E \n"
                    + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA \n"
                    + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO \n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                    + "WHERE E.ID_EXERCICIO = " + exercicio + "\n"
                    + "AND E.ID_ORGAO IN (" + orgao + ")"
                    + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " + where + condicao
                    + "\n" + "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR "
                    + tamanho_despesa + ") IN ('" + id_despesa + "')";
        }

        System.out.println(sql);

        Vector qry = acesso.getVector(sql);
        if (!qry.isEmpty()) {
            Object[] lin = (Object[]) qry.get(0);
            resultado = Util.extrairDouble(lin[0]);
        } else {
            resultado = 0;
        }
        return resultado;

    }

    /**
     * True only when the first CONTABIL_DESPESA_SIOPE row for this code, year and órgãos has
     * CALCULAR_ORCADA exactly "S"; NULL, any other value, no row or an error all give false.
     */
    public boolean calcularOrcada(String codigo, int exercicio, String orgao) {
        boolean calcular = false;

        String sql = "SELECT CALCULAR_ORCADA FROM CONTABIL_DESPESA_SIOPE WHERE ID_DESPESA_SIOPE = "
                + Util.quotarStr(codigo) + "\n"
                + "AND ID_EXERCICIO = " + exercicio
                + " AND ID_ORGAO IN (" + orgao + ")";

        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);

            if (rs.next()) {
                // Checked for null first, since equals on a NULL column value would throw.
                if (rs.getString("CALCULAR_ORCADA") != null) {
                    if (rs.getString("CALCULAR_ORCADA").equals("S")) {
                        calcular = true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return calcular;
    }

    /**
     * Raw ArrayList of every SIOPE code flagged CALCULAR_ORCADA = 'S' for the year and órgãos; a
     * code present for several órgãos appears once per row. Empty on no rows or failure.
     */
    public ArrayList despesasCheckOrcada(int exercicio, String orgao) {
        ArrayList lista = new ArrayList();

        String sql = "SELECT ID_DESPESA_SIOPE FROM CONTABIL_DESPESA_SIOPE WHERE CALCULAR_ORCADA = 'S'\n"
                + "AND ID_EXERCICIO = " + exercicio
                + " AND ID_ORGAO IN (" + orgao + ")";

        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);

            while (rs.next()) {
                lista.add(rs.getString("ID_DESPESA_SIOPE"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return lista;
    }

    /**
     * Empenhado total with no expense filter of its own: the expense is always the empenho's
     * subelement, so where_sql must carry the code condition on D or FD. Types EMO and EOA only.
     */
    public double getEmpenhadaByDesdobramento(String where_sql, String orgao,
            int exercicio, boolean periodo, int bim, String data1, String data2) {

        double resultado = 0d;
        String condicao = "";

        if (periodo) {
            condicao = "\nAND E.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bim == 2) {
            condicao = " and extract(month from E.DATA) <= 2";
        } else if (bim == 4) {
            condicao = " and extract(month from E.DATA) <= 4";
        } else if (bim == 6) {
            condicao = " and extract(month from E.DATA) <= 6";
        } else if (bim == 8) {
            condicao = " and extract(month from E.DATA) <= 8";
        } else if (bim == 10) {
            condicao = " and extract(month from E.DATA) <= 10";
        } else if (bim == 12) {
            condicao = " and extract(month from E.DATA) <= 12";
        } else if (!periodo && bim == 0 && data1.length() == 12 && data2.length() == 12) {
            condicao = "\nAND E.DATA BETWEEN " + data1 + " AND " + data2;
        }

        condicao += "\n";

        // where_sql comes last, after condicao's newline, and must be empty or start with AND.
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA \n"
                + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "AND E.ID_ORGAO IN (" + orgao + ")" + "\n"
                + "AND E.ID_EXERCICIO = " + exercicio + "\n"
                + condicao + where_sql;

        System.out.println(sql);

        Vector qry = acesso.getVector(sql);

        // One SUM row, converted by Util.extrairDouble; errors from getVector are not caught.
        if (!qry.isEmpty()) {
            Object[] lin = (Object[]) qry.get(0);
            resultado = Util.extrairDouble(lin[0]);
        } else {
            resultado = 0d;
        }

        return resultado;
    }

    /**
     * Adds a recurso-plus-aplicação filter: the two strings are joined and compared with the first
     * five characters of FD.ID_APLICACAO, so recurso 02 and aplicacao 261 match aplicações
     * starting 02261.
     */
    public double getEmpenhadaByDesdobramento(String where_sql, String orgao,
            int exercicio, boolean periodo, int bim, String data1, String data2,
            String recurso, String aplicacao) {

        double resultado = 0d;
        String condicao = "";

        if (periodo) {
            condicao = "\nAND E.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bim == 2) {
            condicao = " and extract(month from E.DATA) <= 2";
        } else if (bim == 4) {
            condicao = " and extract(month from E.DATA) <= 4";
        } else if (bim == 6) {
            condicao = " and extract(month from E.DATA) <= 6";
        } else if (bim == 8) {
            condicao = " and extract(month from E.DATA) <= 8";
        } else if (bim == 10) {
            condicao = " and extract(month from E.DATA) <= 10";
        } else if (bim == 12) {
            condicao = " and extract(month from E.DATA) <= 12";
        } else if (!periodo && bim == 0 && data1.length() == 12 && data2.length() == 12) {
            condicao = "\nAND E.DATA BETWEEN " + data1 + " AND " + data2;
        }

        condicao += "\n";

        // The joined value goes through Util.quotarStr as one literal, so exactly one
        // recurso-and-aplicação pair is accepted per call.
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA \n"
                + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "AND E.ID_ORGAO IN (" + orgao + ")" + "\n"
                + "AND E.ID_EXERCICIO = " + exercicio + "\n"
                + "AND SUBSTRING(FD.ID_APLICACAO FROM 1 FOR 5) IN (" + Util.quotarStr(recurso + aplicacao) + ")" + "\n"
                + condicao + where_sql;

        System.out.println(sql);

        Vector qry = acesso.getVector(sql);

        if (!qry.isEmpty()) {
            Object[] lin = (Object[]) qry.get(0);
            resultado = Util.extrairDouble(lin[0]);
        } else {
            resultado = 0d;
        }

        return resultado;
    }

    /**
     * Empenhado total limited to a pasted ficha list; fichas must be a ready comma list such as
     * the one getFichasFundebMagisterio or getFichas returns.
     */
    public double getEmpenhadaByFicha(String where_sql, String orgao,
            int exercicio, boolean periodo, int bim, String data1, String data2,
            String fichas) {

        double resultado = 0d;
        String condicao = "";

        if (periodo) {
            condicao = "\nAND E.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bim == 2) {
            condicao = " and extract(month from E.DATA) <= 2";
        } else if (bim == 4) {
            condicao = " and extract(month from E.DATA) <= 4";
        } else if (bim == 6) {
            condicao = " and extract(month from E.DATA) <= 6";
        } else if (bim == 8) {
            condicao = " and extract(month from E.DATA) <= 8";
        } else if (bim == 10) {
            condicao = " and extract(month from E.DATA) <= 10";
        } else if (bim == 12) {
            condicao = " and extract(month from E.DATA) <= 12";
        } else if (!periodo && bim == 0 && data1.length() == 12 && data2.length() == 12) {
            condicao = "\nAND E.DATA BETWEEN " + data1 + " AND " + data2;
        }

        condicao += "\n";

        // The expense is the empenho's subelement and the types are EMO and EOA; where_sql follows
        // condicao.
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA \n"
                + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
                + "AND E.ID_ORGAO IN (" + orgao + ")" + "\n"
                + "AND E.ID_EXERCICIO = " + exercicio + "\n"
                + "AND FD.ID_FICHA IN (" + fichas + ")" + "\n"
                + condicao + where_sql;

        System.out.println(sql);

        Vector qry = acesso.getVector(sql);

        if (!qry.isEmpty()) {
            Object[] lin = (Object[]) qry.get(0);
            resultado = Util.extrairDouble(lin[0]);
        } else {
            resultado = 0d;
        }

        return resultado;
    }

    /**
     * Liquidated counterpart of getEmpenhadaByDesdobramento: types EMO, EOA, SEO and SOA, dated by
     * L.DATA, expense through the empenho's subelement, and code conditions supplied by where_sql.
     */
    public double getLiquidadaByDesdobramento(String where_sql, String orgao,
            int exercicio, boolean periodo, int bim, String data1, String data2) {

        double resultado = 0d;
        String condicao = "";

        if (periodo) {
            condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bim == 2) {
            condicao = " and extract(month from L.DATA) <= 2";
        } else if (bim == 4) {
            condicao = " and extract(month from L.DATA) <= 4";
        } else if (bim == 6) {
            condicao = " and extract(month from L.DATA) <= 6";
        } else if (bim == 8) {
            condicao = " and extract(month from L.DATA) <= 8";
        } else if (bim == 10) {
            condicao = " and extract(month from L.DATA) <= 10";
        } else if (bim == 12) {
            condicao = " and extract(month from L.DATA) <= 12";
        } else if (!periodo && bim == 0 && data1.length() == 12 && data2.length() == 12) {
            condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
        }

        condicao += "\n";

        // No code test of its own; without a where_sql filter the sum covers every liquidação of
        // the year and órgãos in the window.
        String sql = "SELECT SUM(L.VALOR) AS VALOR \n"
                + "FROM CONTABIL_LIQUIDACAO L\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON fD.ID_FICHA = E.ID_FICHA \n"
                + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND E.ID_ORGAO IN (" + orgao + ")" + "\n"
                + "AND E.ID_EXERCICIO = " + exercicio + "\n" + condicao + where_sql;

        System.out.println(sql);

        Vector qry = acesso.getVector(sql);

        if (!qry.isEmpty()) {
            Object[] lin = (Object[]) qry.get(0);
            resultado = Util.extrairDouble(lin[0]);
        } else {
            resultado = 0d;
        }

        return resultado;
    }

    /**
     * aplicacao is pasted into IN (...) and compared with the first five characters of
     * FD.ID_APLICACAO, so each entry must be a quoted recurso-plus-aplicação code.
     */
    public double getLiquidadaByDesdobramento(final String where_sql, final String orgao, final int exercicio,
            boolean periodo, int bim, String data1, String data2, final String aplicacao) {
        double resultado = 0.00d;
        String condicao = "";

        if (periodo) {
            condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bim == 2) {
            condicao = " and extract(month from L.DATA) <= 2";
        } else if (bim == 4) {
            condicao = " and extract(month from L.DATA) <= 4";
        } else if (bim == 6) {
            condicao = " and extract(month from L.DATA) <= 6";
        } else if (bim == 8) {
            condicao = " and extract(month from L.DATA) <= 8";
        } else if (bim == 10) {
            condicao = " and extract(month from L.DATA) <= 10";
        } else if (bim == 12) {
            condicao = " and extract(month from L.DATA) <= 12";
        } else if (!periodo && bim == 0 && data1.length() == 12 && data2.length() == 12) {
            condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
        }
        condicao = condicao + "\n";
        // The aplicação test is placed in the ON of the FU join; since every join is INNER, it
        // filters rows just as it would in WHERE.
        String sql = "SELECT SUM(L.VALOR) AS VALOR "
                + "\nFROM CONTABIL_LIQUIDACAO L"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON fD.ID_FICHA = E.ID_FICHA "
                + "\nAND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                + "\nINNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO"
                + "\nINNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE"
                + "\nAND SUBSTRING(FD.ID_APLICACAO FROM 1 FOR 5) IN ("
                + aplicacao + ")"
                + "\nWHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nAND E.ID_ORGAO IN (" + orgao + ")"
                + "\nAND E.ID_EXERCICIO = " + exercicio
                + "\n" + condicao
                + where_sql;
        System.out.println(sql);
        Vector qry = acesso.getVector(sql);
        if (!qry.isEmpty()) {
            Object[] lin = (Object[]) qry.get(0);
            resultado = Util.extrairDouble(lin[0]);
        } else {
            resultado = 0.00d;
        }
        return resultado;
    }

    /**
     * Same shape as the aplicação version with FD.ID_FICHA IN (fichas) in the last join's ON;
     * fichas must be a ready comma list.
     */
    public double getLiquidadaByFicha(final String where_sql, final String orgao, final int exercicio,
            boolean periodo, int bim, String data1, String data2, final String fichas) {
        double resultado = 0.00d;
        String condicao = "";

        if (periodo) {
            condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bim == 2) {
            condicao = " and extract(month from L.DATA) <= 2";
        } else if (bim == 4) {
            condicao = " and extract(month from L.DATA) <= 4";
        } else if (bim == 6) {
            condicao = " and extract(month from L.DATA) <= 6";
        } else if (bim == 8) {
            condicao = " and extract(month from L.DATA) <= 8";
        } else if (bim == 10) {
            condicao = " and extract(month from L.DATA) <= 10";
        } else if (bim == 12) {
            condicao = " and extract(month from L.DATA) <= 12";
        } else if (!periodo && bim == 0 && data1.length() == 12 && data2.length() == 12) {
            condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
        }
        condicao = condicao + "\n";
        // All joins are INNER, so the ficha test in the ON clause restricts the rows just like a
        // WHERE condition.
        String sql = "SELECT SUM(L.VALOR) AS VALOR "
                + "\nFROM CONTABIL_LIQUIDACAO L"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA "
                + "\nAND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                + "\nINNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO"
                + "\nINNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE"
                + "\nAND FD.ID_FICHA IN ("
                + fichas + ")"
                + "\nWHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nAND E.ID_ORGAO IN (" + orgao + ")"
                + "\nAND E.ID_EXERCICIO = " + exercicio
                + "\n" + condicao
                + where_sql;
        System.out.println(sql);
        Vector qry = acesso.getVector(sql);
        if (!qry.isEmpty()) {
            Object[] lin = (Object[]) qry.get(0);
            resultado = Util.extrairDouble(lin[0]);
        } else {
            resultado = 0.00d;
        }
        return resultado;
    }

    /**
     * With idRegPlano above 0 the amount comes from CONTABIL_DIARIO instead of CONTABIL_PAGAMENTO:
     * entries crediting that account minus entries debiting it, both limited by the date window.
     * Otherwise it sums P.VALOR like getPagamento, with the expense reached through the empenho's
     * subelement.
     */
    public double getPagamentoByDesdobramento(String where,
            String orgao,
            int exercicio,
            boolean periodo,
            int bim,
            String data1,
            String data2,
            int idRegPlano) {
        String condicao = "";
        double resultado = 0.00d;
        double credito = 0.00d;
        double debito = 0.00d;
        String prefixo = "";

        // prefixo picks whose DATA the window uses, CD for journal entries or P for payments, so
        // one condition text serves both branches.
        if (idRegPlano > 0) {
            prefixo = "CD.";
        } else {
            prefixo = "P.";
        }

        // Same order of tests as getPagamento: periodo, then bimesters, then the 12-character
        // range for bim 0.
        if (periodo) {
            condicao = "\nAND " + prefixo + "DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bim == 2) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 2";
        } else if (bim == 4) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 4";
        } else if (bim == 6) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 6";
        } else if (bim == 8) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 8";
        } else if (bim == 10) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 10";
        } else if (bim == 12) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 12";
        } else if (!periodo && bim == 0 && data1.length() == 12 && data2.length() == 12) {
            condicao = "\nAND " + prefixo + "DATA BETWEEN " + data1 + " AND " + data2;
        }

        condicao = condicao + "\n";

        String sql = "";

        // The account branch runs two queries that differ only in the account column tested.
        if (idRegPlano > 0) {
            // First query: journal entries whose ID_CREDORA is the account, with the usual
            // empenho, ficha and function joins.
            sql = "select sum(cd.VALOR) AS credito\n"
                    + "from CONTABIL_DIARIO cd\n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = cd.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_DESPESA fd on fd.ID_FICHA = e.ID_FICHA and fd.ID_ORGAO = e.ID_ORGAO \n"
                    + "  and fd.ID_EXERCICIO = e.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fd.ID_REGFUNCAO\n"
                    + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "and cd.ID_ORGAO IN (" + orgao + ")\n"
                    + "and cd.ID_EXERCICIO = " + exercicio
                    + "\n"
                    + where + condicao;
            if (idRegPlano > 0) {
                sql += "and (cd.ID_CREDORA = " + idRegPlano + ")\n";
            }

            System.out.println("SQL Credito: " + sql);

            Vector qry = acesso.getVector(sql);
            if (!qry.isEmpty()) {
                Object[] lin = (Object[]) qry.get(0);
                credito = Util.extrairDouble(lin[0]);
            } else {
                credito = 0.00;
            }

            // Second query, same filters, entries whose ID_DEVEDORA is the account.
            sql = "select sum(cd.VALOR) AS debito\n"
                    + "from CONTABIL_DIARIO cd\n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = cd.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_DESPESA fd on fd.ID_FICHA = e.ID_FICHA and fd.ID_ORGAO = e.ID_ORGAO \n"
                    + "  and fd.ID_EXERCICIO = e.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fd.ID_REGFUNCAO\n"
                    + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "and cd.ID_ORGAO IN (" + orgao + ")\n"
                    + "and cd.ID_EXERCICIO = " + exercicio
                    + "\n"
                    + where + condicao;
            if (idRegPlano > 0) {
                sql += "and (cd.ID_DEVEDORA = " + idRegPlano + ")\n";
            }
            System.out.println("SQL Debito: " + sql);
            qry = acesso.getVector(sql);
            if (!qry.isEmpty()) {
                Object[] lin = (Object[]) qry.get(0);
                debito = Util.extrairDouble(lin[0]);
            } else {
                debito = 0.00;
            }

            // Net movement: credits of 1500.00 and debits of 200.00 give 1300.00; a negative
            // result means more was debited than credited.
            resultado = credito - debito;
        } else {
            // Payment branch; where and condicao follow the TIPO_DESPESA line, so where must be
            // empty or start with AND.
            sql = "SELECT SUM(P.VALOR) AS VALOR FROM CONTABIL_EMPENHO E "
                    + "\n"
                    + "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                    + "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA "
                    + "\nAND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO "
                    + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                    + "\nINNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO"
                    + "\nINNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE "
                    + "\n"
                    + "\nWHERE E.ID_EXERCICIO = " + exercicio
                    + "\nAND E.ID_ORGAO IN (" + orgao + ")"
                    + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                    + where + condicao;
            System.out.println("SQL: " + sql);
            Vector qry = acesso.getVector(sql);
            if (!qry.isEmpty()) {
                Object[] lin = (Object[]) qry.get(0);
                resultado = Util.extrairDouble(lin[0]);
            } else {
                resultado = 0.00d;
            }
        }
        return resultado;
    }

    // APLICACAO
    public double getPagamentoByDesdobramento(String where,
            String orgao,
            int exercicio,
            boolean periodo,
            int bim,
            String data1,
            String data2,
            String aplicacao) {
        // Payment total restricted to the pasted aplicacao list, compared with the first five
        // characters of FD.ID_APLICACAO; each entry must be a quoted recurso-plus-aplicação code.
        String condicao = "";
        double resultado = 0.00d;

        if (periodo) {
            condicao = "\nAND P.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bim == 2) {
            condicao = " and extract(month from P.DATA) <= 2";
        } else if (bim == 4) {
            condicao = " and extract(month from P.DATA) <= 4";
        } else if (bim == 6) {
            condicao = " and extract(month from P.DATA) <= 6";
        } else if (bim == 8) {
            condicao = " and extract(month from P.DATA) <= 8";
        } else if (bim == 10) {
            condicao = " and extract(month from P.DATA) <= 10";
        } else if (bim == 12) {
            condicao = " and extract(month from P.DATA) <= 12";
        } else if (!periodo && bim == 0 && data1.length() == 12 && data2.length() == 12) {
            condicao = "\nAND P.DATA BETWEEN " + data1 + " AND " + data2;
        }

        condicao = condicao + "\n";
        // The expense is the empenho's subelement; the caller's where and the window come last.
        String sql = "SELECT SUM(P.VALOR) AS VALOR FROM CONTABIL_EMPENHO E "
                + "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA "
                + "\nAND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO "
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                + "\nINNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO"
                + "\nINNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE"
                + "\nWHERE E.ID_EXERCICIO = " + exercicio
                + "\nAND E.ID_ORGAO IN (" + orgao + ")"
                + "\nAND SUBSTRING(FD.ID_APLICACAO FROM 1 FOR 5) IN (" + aplicacao + ")"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + where + condicao;
        System.out.println(sql);
        Vector qry = acesso.getVector(sql);
        if (!qry.isEmpty()) {
            Object[] lin = (Object[]) qry.get(0);
            resultado = Util.extrairDouble(lin[0]);
        } else {
            resultado = 0.00d;
        }
        return resultado;
    }

    /**
     * Ficha-based twin of the account overload of getPagamentoByDesdobramento: the same
     * credit-minus-debit rule on CONTABIL_DIARIO when idRegPlano is above 0, otherwise a P.VALOR
     * sum, with FD.ID_FICHA IN (ficha) in both paths.
     */
    public double getPagamentoByFicha(String where,
            String orgao,
            int exercicio,
            boolean periodo,
            int bim,
            String data1,
            String data2,
            String ficha,
            int idRegPlano) {
        String condicao = "";
        double resultado = 0.00d;
        double credito = 0.00d;
        double debito = 0.00d;
        String prefixo = "";

        // CD.DATA is used for the account branch and P.DATA for the payment branch.
        if (idRegPlano > 0) {
            prefixo = "CD.";
        } else {
            prefixo = "P.";
        }

        if (periodo) {
            condicao = "\nAND " + prefixo + "DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bim == 2) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 2";
        } else if (bim == 4) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 4";
        } else if (bim == 6) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 6";
        } else if (bim == 8) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 8";
        } else if (bim == 10) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 10";
        } else if (bim == 12) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 12";
        } else if (!periodo && bim == 0 && data1.length() == 12 && data2.length() == 12) {
            condicao = "\nAND " + prefixo + "DATA BETWEEN " + data1 + " AND " + data2;
        }

        condicao = condicao + "\n";
        String sql = "";
        // ficha is pasted raw into IN (...), so it must be a ready comma list.
        if (idRegPlano > 0) {
            // Credit side: entries whose ID_CREDORA equals the account.
            sql = "select sum(cd.VALOR) AS credito\n"
                    + "from CONTABIL_DIARIO cd\n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = cd.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_DESPESA fd on fd.ID_FICHA = e.ID_FICHA and fd.ID_ORGAO = e.ID_ORGAO \n"
                    + "  and fd.ID_EXERCICIO = e.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fd.ID_REGFUNCAO\n"
                    + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "and cd.ID_ORGAO IN (" + orgao + ")\n"
                    + "and cd.ID_EXERCICIO = " + exercicio
                    + "\n"
                    + "AND FD.ID_FICHA IN (" + ficha + ") " + "\n"
                    + where + condicao;
            if (idRegPlano > 0) {
                sql += "and (cd.ID_CREDORA = " + idRegPlano + ")\n";
            }
            System.out.println("SQL Credito: " + sql);
            Vector qry = acesso.getVector(sql);
            if (!qry.isEmpty()) {
                Object[] lin = (Object[]) qry.get(0);
                credito = Util.extrairDouble(lin[0]);
            } else {
                credito = 0.00;
            }
            // Debit side with identical filters, using ID_DEVEDORA.
            sql = "select sum(cd.VALOR) AS debito\n"
                    + "from CONTABIL_DIARIO cd\n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = cd.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_DESPESA fd on fd.ID_FICHA = e.ID_FICHA and fd.ID_ORGAO = e.ID_ORGAO \n"
                    + "  and fd.ID_EXERCICIO = e.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fd.ID_REGFUNCAO\n"
                    + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "and cd.ID_ORGAO IN (" + orgao + ")\n"
                    + "and cd.ID_EXERCICIO = " + exercicio
                    + "\n"
                    + "AND FD.ID_FICHA IN (" + ficha + ") " + "\n"
                    + where + condicao;
            if (idRegPlano > 0) {
                sql += "and (cd.ID_DEVEDORA = " + idRegPlano + ")\n";
            }
            System.out.println("SQL Debito: " + sql);
            qry = acesso.getVector(sql);
            if (!qry.isEmpty()) {
                Object[] lin = (Object[]) qry.get(0);
                debito = Util.extrairDouble(lin[0]);
            } else {
                debito = 0.00;
            }
            // Credits minus debits, so credits of 800.00 and debits of 300.00 give 500.00.
            resultado = credito - debito;
        } else {
            // Payment branch for a zero or negative idRegPlano.
            sql = "SELECT SUM(P.VALOR) AS VALOR FROM CONTABIL_EMPENHO E "
                    + "\n"
                    + "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                    + "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA "
                    + "\nAND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO "
                    + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                    + "\nINNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO"
                    + "\nINNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE "
                    + "\n"
                    + "\nWHERE E.ID_EXERCICIO = " + exercicio
                    + "\nAND E.ID_ORGAO IN (" + orgao + ")"
                    + "\nAND FD.ID_FICHA IN (" + ficha + ")"
                    + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                    + where + condicao;
            System.out.println("SQL: " + sql);
            Vector qry = acesso.getVector(sql);
            if (!qry.isEmpty()) {
                Object[] lin = (Object[]) qry.get(0);
                resultado = Util.extrairDouble(lin[0]);
            } else {
                resultado = 0.00d;
            }
        }
        return resultado;
    }

    /**
     * Static total of revenue entries of types REO and ROA for every ficha whose revenue record
     * carries this SIOPE code, in the year and órgãos.
     */
    public static double getReceitaSiope(Acesso acesso, String idReceitaSiope, boolean periodo, int bim2, Date dateInicio,
            Date dateFim, int exercicio, String orgao) {
        double receita = 0.00;
        String sql, condicao = "";
        // Without periodo, months 1 through bim2 are kept, so bim2 6 keeps January to June; with
        // periodo the two dates go through Util.parseSqlDate.
        if (!periodo) {
            condicao = condicao + "\nAND EXTRACT(MONTH FROM LR.DATA) BETWEEN 1 AND " + bim2;
        } else {
            condicao = condicao + " AND LR.DATA BETWEEN " + Util.parseSqlDate(dateInicio) + " AND " + Util.parseSqlDate(dateFim);
        }
        // The nested IN subqueries pick records, then fichas, then entries; both the fichas and
        // the entries are limited to the same year and órgãos.
        sql = "SELECT SUM(LR.VALOR) AS TOTAL FROM CONTABIL_LANCTO_RECEITA LR WHERE LR.ID_FICHA IN (\n"
                + "SELECT ID_FICHA FROM CONTABIL_FICHA_RECEITA FR WHERE FR.ID_REGRECEITA IN (\n"
                + "SELECT ID_REGRECEITA FROM CONTABIL_RECEITA WHERE ID_RECEITA_SIOPE = " + Util.quotarStr(idReceitaSiope) + ")"
                + "AND FR.ID_EXERCICIO = " + exercicio + " AND FR.ID_ORGAO IN (" + orgao + "))\n"
                + "AND LR.ID_EXERCICIO = " + exercicio + " AND LR.ID_ORGAO IN (" + orgao + ")" + condicao + "\n"
                + "AND LR.TIPO IN ('REO', 'ROA')";
        // Errors print a message and leave 0.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        try {
            if (qry.next()) {
                receita = qry.getDouble("TOTAL");
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return receita;
    }

    /**
     * Budgeted total, VL_ORCADA, of the fichas whose revenue record has this SIOPE code; no date
     * filter applies. Failures print and give 0.
     */
    public static double getOrcadaReceitaSiope(Acesso acesso, String idReceitaSiope, int exercicio, String orgao) {
        double receita = 0.00;
        String sql, condicao = "";
        // The SIOPE code goes through Util.quotarStr inside the subquery; orgao is pasted raw into
        // IN (...).
        sql = "SELECT SUM(CFR.VL_ORCADA) AS TOTAL FROM CONTABIL_FICHA_RECEITA CFR WHERE CFR.ID_REGRECEITA IN (\n"
                + "SELECT ID_REGRECEITA FROM CONTABIL_RECEITA WHERE ID_RECEITA_SIOPE = " + Util.quotarStr(idReceitaSiope) + ")\n"
                + "AND CFR.ID_EXERCICIO = " + exercicio + " AND CFR.ID_ORGAO IN (" + orgao + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        try {
            if (qry.next()) {
                receita = qry.getDouble("TOTAL");
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return receita;
    }

    /**
     * Excess total for records with this SIOPE code on fichas whose aplicação third character is 1
     * or 2.
     */
    public static double getExcessoSiope(Acesso acesso, String idReceitaSiope, int exercicio, String orgao, Date dateInicio,
            Date dateFim, boolean periodo, int bim) {
        double receita = 0.00;
        String sql, condicao = "";
        // Without periodo, months up to bim are kept, so bim 4 keeps January to April; with
        // periodo the date pair is used.
        if (!periodo) {
            condicao = condicao + "\nAND EXTRACT(MONTH FROM CE.DATA) <=" + bim;
        } else {
            condicao = condicao + " AND CE.DATA BETWEEN " + Util.parseSqlDate(dateInicio) + " AND " + Util.parseSqlDate(dateFim);
        }
        // The aplicação test is inside the ON of the record join; with INNER JOINs it filters as a
        // WHERE would.
        sql = "SELECT SUM(CE.VALOR) AS TOTAL FROM CONTABIL_EXCESSO CE "
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = CE.ID_FICHA\n"
                + "AND FR.ID_EXERCICIO = CE.ID_EXERCICIO AND FR.ID_ORGAO = CE.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "AND SUBSTRING(FR.ID_APLICACAO from 3 for 1) IN ('1', '2')\n"
                + "WHERE CE.ID_ORGAO IN (" + orgao + ") AND CE.ID_EXERCICIO = " + exercicio + "\n"
                + "AND R.ID_RECEITA_SIOPE IN (" + Util.quotarStr(idReceitaSiope) + ")" + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        try {
            if (qry.next()) {
                receita = qry.getDouble("TOTAL");
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return receita;
    }

    /**
     * Budgeted total reached by a join instead of a subquery; it sums VL_ORCADA of the fichas
     * whose revenue record has this SIOPE code.
     */
    public static double getPrevisaoSiope(Acesso acesso, String idReceitaSiope, int exercicio, String orgao) {
        double receita = 0.00;
        String sql, condicao = "";
        // orgao is pasted into IN (...); the SIOPE code goes through Util.quotarStr.
        sql = "SELECT sum(cfr.VL_ORCADA) AS TOTAL\n"
                + "FROM CONTABIL_FICHA_RECEITA cfr\n"
                + "INNER JOIN CONTABIL_RECEITA cr ON cr.ID_REGRECEITA=cfr.ID_REGRECEITA\n"
                + "WHERE cfr.ID_EXERCICIO = " + exercicio + "\n"
                + "AND cfr.ID_ORGAO IN (" + orgao + ")"
                + "AND cr.ID_RECEITA_SIOPE IN (" + Util.quotarStr(idReceitaSiope) + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        try {
            if (qry.next()) {
                receita = qry.getDouble("TOTAL");
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return receita;
    }

    /**
     * Builds a quoted, comma-separated list of characters 3 to 5 of every ID_RECURSO flagged
     * FUNDEB_MAGISTERIO = 'S', ready for the aplicacoes argument of getFichasFundebMagisterio. No
     * flagged recurso gives "".
     */
    public String getAplicacaoFundebMagisterio() {
        ResultSet rs;
        String sql, aplicacoes = "";

        // No year or órgão filter: the flag applies across every CONTABIL_RECURSO row.
        sql = "SELECT SUBSTRING(ID_RECURSO FROM 3 FOR 3) AS ID_APLICACAO FROM CONTABIL_RECURSO\n"
                + "WHERE FUNDEB_MAGISTERIO = 'S'";

        try {
            rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                // The empty-string test decides whether a separator is needed, so the list never
                // starts with a comma.
                if (aplicacoes.length() == 0) {
                    aplicacoes = aplicacoes + Util.quotarStr(rs.getString("ID_APLICACAO"));
                } else {
                    aplicacoes = aplicacoes + ", " + Util.quotarStr(rs.getString("ID_APLICACAO"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return aplicacoes;
    }

    /**
     * Same list built from the FUNDEB_OUTROS flag; the table is not filtered by year or órgão.
     */
    public String getAplicacaoFundebOutros() {
        ResultSet rs;
        String sql, aplicacoes = "";
        sql = "SELECT SUBSTRING(ID_RECURSO FROM 3 FOR 3) AS ID_APLICACAO FROM CONTABIL_RECURSO\n"
                + "WHERE FUNDEB_OUTROS = 'S'";
        try {
            rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                if (aplicacoes.length() == 0) {
                    aplicacoes = aplicacoes + Util.quotarStr(rs.getString("ID_APLICACAO"));
                } else {
                    aplicacoes = aplicacoes + ", " + Util.quotarStr(rs.getString("ID_APLICACAO"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return aplicacoes;
    }

    /**
     * Collects the fichas of the year and órgãos whose aplicação, characters 3 to 5, is in the
     * pasted list, each through Util.quotarStr and comma-separated: the form getEmpenhadaByFicha,
     * getLiquidadaByFicha and getPagamentoByFicha paste into IN (...).
     */
    public String getFichasFundebMagisterio(String aplicacoes, String orgao, int exercicio, String where) {
        ResultSet rs;
        String sql, fichas = "";
        // where is appended last and must be empty or start with AND.
        sql = "SELECT FD.ID_FICHA FROM CONTABIL_FICHA_DESPESA FD \n"
                + "WHERE SUBSTRING(FD.ID_APLICACAO FROM 3 FOR 3) IN (" + aplicacoes + ")"
                + "\nAND FD.ID_ORGAO IN (" + orgao + ") AND FD.ID_EXERCICIO = " + exercicio + "\n" + where;
        try {
            rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                // A ficha present in several rows appears once per row, since the query has no
                // DISTINCT.
                if (fichas.length() == 0) {
                    fichas = fichas + Util.quotarStr(rs.getString("ID_FICHA"));
                } else {
                    fichas = fichas + ", " + Util.quotarStr(rs.getString("ID_FICHA"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fichas;
    }

    /**
     * Runs the same query as getFichasFundebMagisterio, so the aplicacoes list alone decides which
     * fichas come back.
     */
    public String getFichasFundebOutros(String aplicacoes, String orgao, int exercicio, String where) {
        ResultSet rs;
        String sql, fichas = "";

        sql = "SELECT ID_FICHA FROM CONTABIL_FICHA_DESPESA FD\n"
                + "WHERE SUBSTRING(FD.ID_APLICACAO FROM 3 FOR 3) IN (" + aplicacoes + ")"
                + "\nAND FD.ID_ORGAO IN (" + orgao + ") AND FD.ID_EXERCICIO = " + exercicio + "\n" + where;
        try {
            rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                if (fichas.length() == 0) {
                    fichas = fichas + Util.quotarStr(rs.getString("ID_FICHA"));
                } else {
                    fichas = fichas + ", " + Util.quotarStr(rs.getString("ID_FICHA"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fichas;
    }

    /**
     * Distinct six-character element prefixes of expenses whose SIOPE code starts with codCalc,
     * across every year, in the "a', 'b" form that fits ('...') placeholders.
     */
    public String getDespesas(String codCalc) {
        String despesas = "";
        // codCalc is placed inside LIKE 'x%' without escaping, so it must be a plain code prefix.
        String sql = "SELECT DISTINCT(SUBSTRING(ID_DESPESA FROM 1 FOR 6)) AS ELEMENTO\n"
                + "FROM CONTABIL_DESPESA WHERE ID_DESPESA_SIOPE LIKE '" + codCalc + "%'";
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                // The first element is written bare and later ones after "', '", so two elements
                // 339030 and 339039 give 339030', '339039.
                if (despesas.length() == 0) {
                    despesas += rs.getString("ELEMENTO");
                } else {
                    despesas += "', '" + rs.getString("ELEMENTO");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return despesas;
    }

    /**
     * Distinct fichas of the year and órgãos whose expense has a child DE with ID_PARENTE in the
     * pasted despesa list, returned quoted and comma-separated. despesa must hold expense record
     * ids, not codes, since it is compared with ID_PARENTE.
     */
    public String getFichas(String orgao, int exercicio, String where, String despesa) {
        String fichas = "";
        // DISTINCT matters here because the join to children repeats each ficha once per child
        // expense.
        String sql = "SELECT DISTINCT FD.ID_FICHA FROM CONTABIL_FICHA_DESPESA FD \n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA DE ON DE.ID_PARENTE = D.ID_REGDESPESA\n"
                + "WHERE FD.ID_ORGAO IN (" + orgao + ") AND FD.ID_EXERCICIO = " + exercicio + "\n"
                + where + "\n"
                + "\nAND DE.ID_PARENTE IN (" + despesa + ")\n";
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                if (fichas.length() == 0) {
                    fichas += Util.quotarStr(rs.getString("ID_FICHA"));
                } else {
                    fichas += ", " + Util.quotarStr(rs.getString("ID_FICHA"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fichas;
    }

    /**
     * Same total as getPrevisao but with the SELECT column fixed at six characters; condicao must
     * again be empty or end in whitespace, as it runs straight into the AND that follows.
     */
    public double getPrevisaoDespesas(String condicao, int exercicio, String id_despesa, String orgao) {
        String sql = "";
        double resultado = 0;
        if (id_despesa.equals("339030")) {
            System.out.println("Pause");
        }
        // HAVING drops groups with a zero or negative sum, and the loop below adds the remaining
        // group totals.
        sql
                = "SELECT DISTINCT SUM(FD.VL_ORCADA) AS DOTACAO_INICIAL, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) AS ID_DESPESA, \n"
                + "SU.ID_FUNCAO AS ID_FUNCAO, FD.ID_SUBFUNCAO_SIOPE AS FUNCAO_SIOPE, SU.NOME\n"
                + "FROM CONTABIL_FICHA_DESPESA FD\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_SUBFUNCAO_SIOPE CS ON CS.ID_SUBFUNCAO_SIOPE = FD.ID_SUBFUNCAO_SIOPE\n"
                + "WHERE FD.ID_EXERCICIO = " + exercicio + "\n"
                + "AND FD.ID_ORGAO IN (" + orgao + ")\n"
                + "\n"
                + condicao
                + "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) IN ('" + id_despesa + "')"
                + "\nGROUP BY ID_DESPESA, SU.ID_FUNCAO, FD.ID_SUBFUNCAO_SIOPE, SU.NOME"
                + "\nHAVING SUM(FD.VL_ORCADA) > 0"
                + "\nORDER BY 2";
        System.out.println(sql);
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                resultado += rs.getDouble("DOTACAO_INICIAL");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultado;
    }

    /**
     * Same window rules and query as the first getCredito overload: bim 2 written as a range, the
     * 12-character date fallback for bim 0, LEFT joins whose rows the final IN test drops when no
     * expense is found.
     */
    public double getCreditoDespesas(String where_sql, String id_despesa, String orgao, int exercicio, boolean periodo, int bim, String data1, String data2) {
        double resultado = 0;
        String condicao = "";
        if (periodo) {
            condicao = "\nAND CC.DATA BETWEEN " + data1 + " AND " + data2 + "\n";
        } else {
            if (bim == 2) {
                condicao = " and extract(month from CC.DATA) between 1 AND 2\n";
            } else if (bim == 4) {
                condicao = " and extract(month from CC.DATA) <= 4\n";
            } else if (bim == 6) {
                condicao = " and extract(month from CC.DATA) <= 6\n";
            } else if (bim == 8) {
                condicao = " and extract(month from CC.DATA) <= 8\n";
            } else if (bim == 10) {
                condicao = " and extract(month from CC.DATA) <= 10\n";
            } else if (bim == 12) {
                condicao = " and extract(month from CC.DATA) <= 12\n";
            }
        }
        // Applies after the bimester block, so a date pair with bim 0 and periodo false sets the
        // range.
        if (!periodo && bim == 0 && data1.length() == 12 && data2.length() == 12) {
            condicao = "\nAND CC.DATA BETWEEN " + data1 + " AND " + data2;
        }
        String sql = "";
        // id_despesa may be one six-character code or the "a', 'b" list, completed by the ('...')
        // around it.
        sql = "SELECT SUM(CC.VALOR) AS VALOR from CONTABIL_CREDITO CC\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.id_ficha = CC.id_ficha and FD.ID_ORGAO = CC.ID_ORGAO and FD.ID_EXERCICIO = CC.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "LEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "WHERE CC.ID_ORGAO in (" + orgao + ")"
                + "\nAND CC.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql
                + "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) IN ('" + id_despesa + "')";
        System.out.println(sql);
        // Not wrapped in try; the single SUM row is converted by Util.extrairDouble.
        Vector qry = acesso.getVector(sql);
        if (!qry.isEmpty()) {
            Object lin[];
            lin = (Object[]) qry.get(0);
            resultado = Util.extrairDouble(lin[0]);
        } else {
            resultado = 0;
        }
        return resultado;
    }

    /**
     * Returns the value stored by setExercicio, 0 until then.
     */
    public Integer getExercicio() {
        return exercicio;
    }

    /**
     * Stores the year; query methods take the year as a parameter instead, so this does not change
     * their results.
     */
    public void setExercicio(Integer exercicio) {
        this.exercicio = exercicio;
    }
}
