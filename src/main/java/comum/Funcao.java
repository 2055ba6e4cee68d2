package comum;

import comum.cadastro.ConvenioCad;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyListModel;
import componente.Util;

import eddydata.modelo.janela.DlgLista;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JDialog;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Funções comuns aos cadastros, relatórios e contabilizações: plano de contas, saldos das fichas
 * de despesa (orçada, créditos, reservas, empenhos, OFs e RCMS em aberto), cotas, fornecedores,
 * modalidades e datas. As consultas usam a conexão recebida e não a fecham; os valores somam o
 * que as telas que chamam contam como movimento da ficha.
 */
public class Funcao {

    /** Situação de uma RCMS, mostrada no cadastro de RCMS. */
    public enum StatusRCMS {
        NAO_AUTORIZADA, AGUARDANDO_GABINETE, AUTORIZADA, EXCLUIDA
    }

    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)+$");

    // ------------------------------------------------------------------ acesso ao banco

    private static void preparar(PreparedStatement ps, Object[] parametros) throws SQLException {
        for (int i = 0; i < parametros.length; i++) {
            Object p = parametros[i];
            // A plain java.util.Date is sent as a SQL DATE. java.sql.Date and Timestamp go through
            // setObject unchanged, so a Timestamp keeps its time of day.
            if (p instanceof Date && !(p instanceof java.sql.Date) && !(p instanceof Timestamp)) {
                ps.setDate(i + 1, new java.sql.Date(((Date) p).getTime()));
            } else {
                ps.setObject(i + 1, p);
            }
        }
    }

    /** Primeira coluna da primeira linha, ou null quando não há linha. */
    private static Object primeiroValor(Connection c, String sql, Object... parametros) {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            preparar(ps, parametros);
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first row is read. A query that returns several rows silently gives the
                // value of the first one.
                return rs.next() ? rs.getObject(1) : null;
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    private static Object[] primeiraLinha(Connection c, String sql, Object... parametros) {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            preparar(ps, parametros);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                Object[] linha = new Object[rs.getMetaData().getColumnCount()];
                for (int i = 0; i < linha.length; i++) {
                    linha[i] = rs.getObject(i + 1);
                }
                return linha;
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    private static List<Object[]> linhas(Connection c, String sql, Object... parametros) {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            preparar(ps, parametros);
            try (ResultSet rs = ps.executeQuery()) {
                List<Object[]> saida = new ArrayList<Object[]>();
                int colunas = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    Object[] linha = new Object[colunas];
                    for (int i = 0; i < colunas; i++) {
                        linha[i] = rs.getObject(i + 1);
                    }
                    saida.add(linha);
                }
                return saida;
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /** Valor numérico da consulta; soma sem linhas (null) vale 0. */
    private static double valor(Connection c, String sql, Object... parametros) {
        Object v = primeiroValor(c, sql, parametros);
        // The first column must be numeric, otherwise the cast throws ClassCastException. A SUM
        // over no rows comes back as NULL and counts as 0.
        return v == null ? 0 : ((Number) v).doubleValue();
    }

    private static int inteiro(Connection c, String sql, Object... parametros) {
        Object v = primeiroValor(c, sql, parametros);
        return v == null ? 0 : ((Number) v).intValue();
    }

    private static String texto(Connection c, String sql, Object... parametros) {
        Object v = primeiroValor(c, sql, parametros);
        return v == null ? null : v.toString();
    }

    private static boolean existe(Connection c, String sql, Object... parametros) {
        return primeiraLinha(c, sql, parametros) != null;
    }

    private static Object[] juntar(Object[] a, Object... b) {
        // The order is kept so the values line up with the placeholders appended to the SQL. For
        // example, {orgao, exercicio, ficha} joined with a date gives four values, with the date
        // bound to the fourth "?".
        Object[] saida = new Object[a.length + b.length];
        System.arraycopy(a, 0, saida, 0, a.length);
        System.arraycopy(b, 0, saida, a.length, b.length);
        return saida;
    }

    /**
     * Lê a data que as telas montam para o SQL, entre aspas ou não: '2024-05-31' (ISO), '31.05.2024'
     * ou '05/31/2024', as formas que o Firebird aceita. Null, vazio ou "null" dão null.
     */
    private static java.sql.Date dataSql(String data) {
        if (data == null) {
            return null;
        }
        // Quotes are dropped so the same text the screens put into SQL literals can be parsed.
        // Text longer than ten characters is cut to its first ten, so a value with a time part
        // still parses as a date.
        String d = data.trim().replace("'", "");
        if (d.isEmpty() || d.equalsIgnoreCase("null")) {
            return null;
        }
        String[] formatos = {"yyyy-MM-dd", "dd.MM.yyyy", "MM/dd/yyyy"};
        for (String formato : formatos) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(formato);
                // Parsing is not lenient, so an impossible day is rejected instead of rolling into
                // the next month, and text in another layout falls through to the next pattern.
                f.setLenient(false);
                return new java.sql.Date(f.parse(d.length() > 10 ? d.substring(0, 10) : d).getTime());
            } catch (ParseException ex) {
                // tenta o próximo formato
            }
        }
        // A non-empty text that matches none of the patterns throws; it does not give null.
        throw new IllegalArgumentException("Data inválida: " + data);
    }

    /** Data digitada na tela, dd/MM/yyyy. */
    private static java.sql.Date dataBr(String data) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
            f.setLenient(false);
            // data must not be null. Unlike dataSql, an empty text does not mean "no date": empty
            // or malformed input throws IllegalArgumentException.
            return new java.sql.Date(f.parse(data.trim()).getTime());
        } catch (ParseException ex) {
            throw new IllegalArgumentException("Data inválida: " + data);
        }
    }

    private static java.sql.Date dataSql(Date data) {
        return data == null ? null : new java.sql.Date(data.getTime());
    }

    // ------------------------------------------------------------------ plano de contas

    /**
     * ID_REGPLANO da conta analítica (nível 6) com o código id_plano no exercício, ou -1 quando o
     * código não existe no plano daquele ano.
     */
    public static int getIdPlanoConta(Connection transacao, String id_plano, int id_exercicio) {
        if (id_plano == null) {
            return -1;
        }
        Object id = primeiroValor(transacao,
                "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA\n"
                + "WHERE ID_PLANO = ? AND ID_EXERCICIO = ? AND NIVEL = 6",
                id_plano.trim(), id_exercicio);
        return id == null ? -1 : ((Number) id).intValue();
    }

    public static int getIdPlanoConta(Acesso acesso, String id_plano, int id_exercicio) {
        return getIdPlanoConta(acesso.getConexao(), id_plano, id_exercicio);
    }

    /** Código (ID_PLANO) da conta do ID_REGPLANO, ou null quando não existe. */
    public static String getPlanoConta(Connection transacao, int id_regplano) {
        return texto(transacao, "SELECT ID_PLANO FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", id_regplano);
    }

    /** Nome da conta do ID_REGPLANO, ou vazio quando não existe. */
    public static String getNomeConta(Connection transacao, int id_regplano) {
        String nome = texto(transacao, "SELECT NOME FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", id_regplano);
        return nome == null ? "" : nome;
    }

    /**
     * Contrapartida de restos a pagar (ID_CONTRAPARTIDA_RESTO) do sub-elemento id_despesa no
     * exercício, ou 0 quando a despesa não existe ou não tem a conta.
     */
    public static int getContaResto(Connection transacao, String id_despesa, int id_exercicio) {
        return inteiro(transacao,
                "SELECT D.ID_CONTRAPARTIDA_RESTO FROM CONTABIL_DESPESA D\n"
                + "WHERE D.NIVEL = 6 AND D.ID_DESPESA = ? AND D.ID_EXERCICIO = ?",
                id_despesa, id_exercicio);
    }

    /** Conta do plano (ID_REGPLANO) da ficha extra-orçamentária, ou 0 quando não tem. */
    public static int getIdPlanoExtra(Connection transacao, int id_extra, int id_exercicio, String id_orgao) {
        return inteiro(transacao,
                "SELECT ID_REGPLANO FROM CONTABIL_FICHA_EXTRA\n"
                + "WHERE ID_EXTRA = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ? AND TIPO_FICHA = 'E'",
                id_extra, id_exercicio, id_orgao);
    }

    /**
     * Próxima chave da coluna campo da tabela: o maior valor gravado mais um. Lido na mesma conexão,
     * enxerga as linhas ainda não confirmadas dela.
     */
    public static int gerarIdRegPlano(Connection transacao, String campo, String tabela) {
        // On an empty table COALESCE gives 0, so the first key is 1.
        return inteiro(transacao, "SELECT COALESCE(MAX(" + campo + "), 0) + 1 FROM " + tabela);
    }

    /**
     * ID_REGRECEITA do pai da receita: a receita do nível nivel - 1 cujo código começa com o
     * prefixo daquele nível (1, 2, 3, 4, 6, 7 e 8 dígitos para os níveis 0 a 6). Dá "null" para o
     * nível 0 e "" quando o pai não existe. Entre dedutora e não dedutora, fica a não dedutora.
     */
    public static String getParenteReceita(String id_receita, int nivel, int id_exercicio, Connection transacao) {
        // Index nivel holds the prefix length of the parent's code. For nivel 5 and code 17180121
        // the prefix is 171801, six digits, looked up at level 4.
        int[] prefixo = {0, 1, 2, 3, 4, 6, 7, 8};
        if (nivel <= 0) {
            // This is the text "null", not a Java null, so callers have to tell it apart with
            // equals.
            return "null";
        }
        // A level beyond the table, or a code shorter than the prefix, gives "" without running a
        // query.
        if (nivel >= prefixo.length || id_receita == null || id_receita.length() < prefixo[nivel]) {
            return "";
        }
        String id = texto(transacao,
                "SELECT FIRST 1 R.ID_REGRECEITA FROM CONTABIL_RECEITA R\n"
                + "WHERE R.ID_RECEITA STARTING WITH ? AND R.ID_EXERCICIO = ? AND R.NIVEL = ?\n"
                + "ORDER BY R.DEDUCAO",
                id_receita.substring(0, prefixo[nivel]), id_exercicio, nivel - 1);
        return id == null ? "" : id;
    }

    /**
     * ID_REGDESPESA do pai da despesa: a despesa do nível nivel - 1 cujo código começa com o
     * prefixo daquele nível (1, 2, 4, 6, 6 e 8 dígitos para os níveis 1 a 6). Dá "null" para o
     * nível 0 e "" quando o pai não existe.
     */
    public static String getParenteDespesa(String id_despesa, int nivel, int id_exercicio, Connection transacao) {
        // Levels 4 and 5 both use six digits. For nivel 2 and code 33903000 the prefix is 33,
        // looked up at level 1. When several rows match, ORDER BY picks the lowest code.
        int[] prefixo = {0, 1, 2, 4, 6, 6, 8};
        if (nivel <= 0) {
            return "null";
        }
        if (nivel >= prefixo.length || id_despesa == null || id_despesa.length() < prefixo[nivel]) {
            return "";
        }
        String id = texto(transacao,
                "SELECT FIRST 1 D.ID_REGDESPESA FROM CONTABIL_DESPESA D\n"
                + "WHERE D.ID_DESPESA STARTING WITH ? AND D.ID_EXERCICIO = ? AND D.NIVEL = ?\n"
                + "ORDER BY D.ID_DESPESA",
                id_despesa.substring(0, prefixo[nivel]), id_exercicio, nivel - 1);
        return id == null ? "" : id;
    }

    /** Valor numérico guardado no mapa de parâmetros do relatório; chave ausente vale 0. */
    public static double getCampo(Map param, String campo) {
        Object v = param.get(campo);
        // A value that is missing, or present but not a Number, such as a String, counts as 0.
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    // ------------------------------------------------------------------ dotação da ficha

    /** VL_ORCADA da ficha de despesa. */
    public static double getOrcada(Connection transacao, int id_ficha, int id_exercicio, String id_orgao) {
        return valor(transacao,
                "SELECT VL_ORCADA FROM CONTABIL_FICHA_DESPESA\n"
                + "WHERE ID_FICHA = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ?",
                id_ficha, id_exercicio, id_orgao);
    }

    // Os lançamentos de CONTABIL_CREDITO se dividem em suplementação (valor positivo), anulação
    // (valor negativo, devolvida negativa), transferência interna (ocorrência 7, remanejamento) e
    // crédito especial (tipo 2, e 5 na redução); somados, dão todo o movimento de créditos da ficha.
    private static final String CREDITO = "SELECT SUM(C.VALOR) FROM CONTABIL_CREDITO C\n"
            + "WHERE C.ID_ORGAO = ? AND C.ID_EXERCICIO = ? AND C.ID_FICHA = ?\n"
            + "AND C.VALOR > 0 AND COALESCE(C.ID_TIPOCRED, 0) NOT IN (2, 5) AND COALESCE(C.ID_OCORRENCIA, 0) <> 7";
    /**
     * Occurrence 7 is taken whatever the credit type, so a type 2 or 5 remanejamento counts here
     * and not in ESPECIAL.
     */
    private static final String CREDITO_TRANSF = "SELECT SUM(C.VALOR) FROM CONTABIL_CREDITO C\n"
            + "WHERE C.ID_ORGAO = ? AND C.ID_EXERCICIO = ? AND C.ID_FICHA = ?\n"
            + "AND C.VALOR > 0 AND C.ID_OCORRENCIA = 7";
    private static final String ANULACAO = "SELECT SUM(C.VALOR) FROM CONTABIL_CREDITO C\n"
            + "WHERE C.ID_ORGAO = ? AND C.ID_EXERCICIO = ? AND C.ID_FICHA = ?\n"
            + "AND C.VALOR < 0 AND COALESCE(C.ID_TIPOCRED, 0) NOT IN (2, 5) AND COALESCE(C.ID_OCORRENCIA, 0) <> 7";
    private static final String ANULACAO_TRANSF = "SELECT SUM(C.VALOR) FROM CONTABIL_CREDITO C\n"
            + "WHERE C.ID_ORGAO = ? AND C.ID_EXERCICIO = ? AND C.ID_FICHA = ?\n"
            + "AND C.VALOR < 0 AND C.ID_OCORRENCIA = 7";
    private static final String ESPECIAL = "SELECT SUM(C.VALOR) FROM CONTABIL_CREDITO C\n"
            + "WHERE C.ID_ORGAO = ? AND C.ID_EXERCICIO = ? AND C.ID_FICHA = ?\n"
            + "AND C.ID_TIPOCRED IN (2, 5) AND COALESCE(C.ID_OCORRENCIA, 0) <> 7";
    /**
     * The five partial sums split every nonzero credit row exactly once, so together they equal
     * this total. If one filter changes without the others, the parts stop adding up to the
     * dotação.
     */
    private static final String CREDITOS = "SELECT SUM(C.VALOR) FROM CONTABIL_CREDITO C\n"
            + "WHERE C.ID_ORGAO = ? AND C.ID_EXERCICIO = ? AND C.ID_FICHA = ?";

    private static double credito(Connection c, String id_orgao, int id_exercicio, int id_ficha, Date ate, String sql) {
        if (ate == null) {
            return valor(c, sql, id_orgao, id_exercicio, id_ficha);
        }
        // Each date filter is appended to the end of the WHERE clause, so none of these queries
        // may end in ORDER BY or GROUP BY. The bound is inclusive of that day.
        return valor(c, sql + "\nAND C.DATA <= ?", id_orgao, id_exercicio, id_ficha, dataSql(ate));
    }

    /** Suplementações da ficha. */
    public static double getCredito(Connection transacao, String id_orgao, int id_exercicio, int id_ficha) {
        return credito(transacao, id_orgao, id_exercicio, id_ficha, null, CREDITO);
    }

    public static double getCreditoPorData(Connection transacao, String id_orgao, int id_exercicio, int id_ficha, String data) {
        return credito(transacao, id_orgao, id_exercicio, id_ficha, dataSql(data), CREDITO);
    }

    /** Transferências internas (remanejamentos) recebidas pela ficha. */
    public static double getCreditoTransf(Connection transacao, String id_orgao, int id_exercicio, int id_ficha) {
        return credito(transacao, id_orgao, id_exercicio, id_ficha, null, CREDITO_TRANSF);
    }

    public static double getCreditoTransfPorData(Connection transacao, String id_orgao, int id_exercicio, int id_ficha, String data) {
        return credito(transacao, id_orgao, id_exercicio, id_ficha, dataSql(data), CREDITO_TRANSF);
    }

    /** Anulações (reduções) da ficha, com o sinal negativo com que foram lançadas. */
    public static double getAnulacao(Connection transacao, String id_orgao, int id_exercicio, int id_ficha) {
        return credito(transacao, id_orgao, id_exercicio, id_ficha, null, ANULACAO);
    }

    public static double getAnulacaoPorData(Connection transacao, String id_orgao, int id_exercicio, int id_ficha, String data) {
        return credito(transacao, id_orgao, id_exercicio, id_ficha, dataSql(data), ANULACAO);
    }

    /** Transferências internas cedidas pela ficha, negativas. */
    public static double getAnulacaoTransf(Connection transacao, String id_orgao, int id_exercicio, int id_ficha) {
        return credito(transacao, id_orgao, id_exercicio, id_ficha, null, ANULACAO_TRANSF);
    }

    public static double getAnulacaoTransfPorData(Connection transacao, String id_orgao, int id_exercicio, int id_ficha, String data) {
        return credito(transacao, id_orgao, id_exercicio, id_ficha, dataSql(data), ANULACAO_TRANSF);
    }

    /** Saldo dos créditos especiais da ficha: aberturas menos reduções. */
    public static double getSaldoCreditoEspecial(Connection transacao, String id_orgao, int id_exercicio, int id_ficha) {
        return credito(transacao, id_orgao, id_exercicio, id_ficha, null, ESPECIAL);
    }

    public static double getSaldoCreditoEspecialPorData(Connection transacao, String id_orgao, int id_exercicio, int id_ficha, String data) {
        return credito(transacao, id_orgao, id_exercicio, id_ficha, dataSql(data), ESPECIAL);
    }

    /** Dotação atualizada: orçada mais todo o movimento de créditos até a data (null: todos). */
    private static double dotacao(Connection c, String id_orgao, int id_exercicio, int id_ficha, Date ate) {
        // For example, orçada 10000 plus a suplementação of 2000 plus an anulação of -500 gives a
        // dotação of 11500.
        return getOrcada(c, id_ficha, id_exercicio, id_orgao) + credito(c, id_orgao, id_exercicio, id_ficha, ate, CREDITOS);
    }

    private static double reserva(Connection c, String id_orgao, int id_exercicio, int id_ficha, Date ate,
            boolean valorMes, boolean novoMetodoReserva) {
        String sql;
        if (novoMetodoReserva) {
            // reservas por processo: o que foi adjudicado e ainda não empenhado
            sql = "SELECT SUM(I.VL_ADJUDICA - COALESCE(I.VL_EMPENHADO, 0))\n"
                    + "FROM CONTABIL_RESERVA2 R\n"
                    + "INNER JOIN CONTABIL_RESERVA2_ITEM I ON I.ID_RESERVA = R.ID_RESERVA\n"
                    + "WHERE R.ID_ORGAO = ? AND R.ID_EXERCICIO = ? AND I.ID_FICHA = ?\n"
                    + "AND R.ATIVO = 'S' AND I.DATA_ESTORNO IS NULL";
            // In the new method the date filter applies to the item date, not the reserve's, and
            // valorMes is ignored.
            if (ate != null) {
                sql += "\nAND I.DATA <= ?";
            }
        } else {
            sql = valorMes
                    ? "SELECT SUM(R.VALOR_MES) FROM CONTABIL_RESERVA R\n"
                    + "WHERE R.ID_ORGAO = ? AND R.ID_EXERCICIO = ? AND R.ID_FICHA = ? AND R.ATIVO = 'S'"
                    : "SELECT SUM(R.VALOR) FROM CONTABIL_RESERVA R\n"
                    + "WHERE R.ID_ORGAO = ? AND R.ID_EXERCICIO = ? AND R.ID_FICHA = ? AND R.ATIVO = 'S'";
            if (ate != null) {
                sql += "\nAND R.DATA <= ?";
            }
        }
        // The date is bound last because its placeholder was appended last.
        if (ate == null) {
            return valor(c, sql, id_orgao, id_exercicio, id_ficha);
        }
        return valor(c, sql, id_orgao, id_exercicio, id_ficha, dataSql(ate));
    }

    /**
     * Valor reservado da dotação da ficha até a data (literal SQL, como '2025-01-01'): as reservas
     * ativas de CONTABIL_RESERVA (VALOR, ou VALOR_MES com valorMes) ou, no novo método, o saldo
     * adjudicado e não empenhado dos itens de reserva por processo não estornados.
     */
    public static double getReserva(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha, String data,
            boolean valorMes, boolean novoMetodoReserva) {
        return reserva(acesso.getConexao(), id_orgao, id_exercicio, id_ficha, dataSql(data), valorMes, novoMetodoReserva);
    }

    public static double getReserva(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha, String data, boolean valorMes) {
        return getReserva(acesso, id_orgao, id_exercicio, id_ficha, data, valorMes, false);
    }

    // ------------------------------------------------------------------ empenhos

    private static double empenhado(Connection c, String id_orgao, int id_exercicio, int id_ficha, Date ate, Integer mes) {
        // EOA rows are stored negative, so the SUM nets them. For example, EMO 1000 plus EOA -300
        // gives 700.
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA') AND E.ID_ORGAO = ? AND E.ID_EXERCICIO = ? AND E.ID_FICHA = ?";
        // Date and month are appended in this order, and p grows in the same order, so every "?"
        // gets its own value.
        Object[] p = {id_orgao, id_exercicio, id_ficha};
        if (ate != null) {
            sql += "\nAND E.DATA <= ?";
            p = juntar(p, dataSql(ate));
        }
        if (mes != null) {
            // The month filter has no year of its own; ID_EXERCICIO already limits the query to
            // one year.
            sql += "\nAND EXTRACT(MONTH FROM E.DATA) = ?";
            p = juntar(p, mes);
        }
        return valor(c, sql, p);
    }

    /** Empenhado na ficha: empenhos ordinários menos as anulações (EOA, negativas). */
    public static double getVlEmpenhado(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha) {
        return empenhado(acesso.getConexao(), id_orgao, id_exercicio, id_ficha, null, null);
    }

    /** Empenhado na ficha até a data (literal SQL). */
    public static double getVlEmpenhado(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha, String data) {
        return empenhado(acesso.getConexao(), id_orgao, id_exercicio, id_ficha, dataSql(data), null);
    }

    /** Valor do empenho: o empenho ordinário mais as suas anulações, até a data quando dada. */
    public static double getVlEmpenho(Acesso acesso, int id_empenho, String id_orgao, int id_exercicio, String data) {
        String sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA') AND E.ID_EMPENHO = ? AND E.ID_ORGAO = ? AND E.ID_EXERCICIO = ?";
        // An empty text or "null" gives no date, and then the whole empenho is summed.
        if (dataSql(data) == null) {
            return valor(acesso.getConexao(), sql, id_empenho, id_orgao, id_exercicio);
        }
        return valor(acesso.getConexao(), sql + "\nAND E.DATA <= ?", id_empenho, id_orgao, id_exercicio, dataSql(data));
    }

    /** Verdadeiro quando o empenho tem anulação e as anulações zeraram o seu valor. */
    public static boolean isEmpenhoAnulado(Acesso acesso, int id_empenho, String id_orgao, int id_exercicio) {
        Object[] l = primeiraLinha(acesso.getConexao(),
                "SELECT SUM(E.VALOR), SUM(CASE WHEN E.TIPO_DESPESA = 'EOA' THEN 1 ELSE 0 END)\n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA') AND E.ID_EMPENHO = ? AND E.ID_ORGAO = ? AND E.ID_EXERCICIO = ?",
                id_empenho, id_orgao, id_exercicio);
        // An aggregate always returns one row. With no matching rows, or no EOA among them, the
        // count is NULL or 0, so an empenho without anulação is never reported as annulled.
        if (l == null || l[1] == null || ((Number) l[1]).intValue() == 0) {
            return false;
        }
        // Anything at or below half a cent counts as zero, which absorbs rounding in the double
        // sum. A negative total also counts as annulled.
        return l[0] == null || ((Number) l[0]).doubleValue() <= 0.005;
    }

    /** ID_EMPENHO do empenho pelo seu ID_REGEMPENHO, ou 0. */
    public static int getIdEmpenhoPeloRegempenho(Connection transacao, int id_regempenho) {
        return inteiro(transacao, "SELECT ID_EMPENHO FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", id_regempenho);
    }

    /** Data da RCMS que originou a OF do empenho, ou null quando o empenho não veio de RCMS. */
    public static Date getDtRcms(Connection transacao, int id_regempenho) {
        Object d = primeiroValor(transacao,
                "SELECT R.DATA FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN COMPRA C ON C.ID_COMPRA = E.ID_COMPRA AND C.ID_EXERCICIO = E.ID_EXERCICIO AND C.ID_ORGAO = E.ID_ORGAO\n"
                + "INNER JOIN RCMS R ON R.ID_RCMS = C.ID_RCMS AND R.ID_EXERCICIO = C.ID_EXERCICIO AND R.ID_ORGAO = C.ID_ORGAO\n"
                + "WHERE E.ID_REGEMPENHO = ?",
                id_regempenho);
        // The DATE column comes back as java.sql.Date, a subclass of Date. It is null when the
        // empenho has no OF or the OF has no RCMS. If the joins give several rows, the first one
        // is used.
        return (Date) d;
    }

    // ------------------------------------------------------------------ compras (OFs)

    // Valor de cada OF: soma dos itens menos o desconto mais o IPI, como na exportação das OFs.
    private static final String VALOR_OF = "SELECT SUM((SELECT COALESCE(SUM(I.VALOR), 0) FROM COMPRA_ITEM I\n"
            + "    WHERE I.ID_COMPRA = C.ID_COMPRA AND I.ID_EXERCICIO = C.ID_EXERCICIO AND I.ID_ORGAO = C.ID_ORGAO)\n"
            + "    - COALESCE(C.VL_DESCONTO, 0) + COALESCE(C.VL_IPI, 0))\n"
            + "FROM COMPRA C\n"
            + "WHERE C.ID_COMPRA > 0 AND C.EXCLUIDA = 'N'";

    // OF em aberto: ainda não exportada para empenho.
    private static final String OF_ABERTA = "\nAND NOT EXISTS (SELECT 1 FROM CONTABIL_EMPENHO E\n"
            + "    WHERE E.ID_COMPRA = C.ID_COMPRA AND E.ID_EXERCICIO = C.ID_EXERCICIO AND E.ID_ORGAO = C.ID_ORGAO)";

    private static double compraAberta(Connection c, String id_orgao, int id_exercicio, int id_ficha, Date ate) {
        String sql = VALOR_OF + OF_ABERTA + "\nAND C.ID_ORGAO = ? AND C.ID_EXERCICIO = ? AND C.ID_FICHA = ?";
        if (ate == null) {
            return valor(c, sql, id_orgao, id_exercicio, id_ficha);
        }
        return valor(c, sql + "\nAND C.DATA <= ?", id_orgao, id_exercicio, id_ficha, dataSql(ate));
    }

    /** OFs da ficha ainda não empenhadas. */
    public static double getVlCompraAberto(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha) {
        return compraAberta(acesso.getConexao(), id_orgao, id_exercicio, id_ficha, null);
    }

    /** OFs da ficha até a data (literal SQL) ainda não empenhadas. */
    public static double getVlCompraAberto(Connection transacao, String id_orgao, int id_exercicio, int id_ficha, String data) {
        return compraAberta(transacao, id_orgao, id_exercicio, id_ficha, dataSql(data));
    }

    /** OFs não empenhadas do contrato (e dos seus aditivos, pelo prefixo), em qualquer exercício. */
    public static double getVlCompraAbertoContrato(Connection transacao, String id_orgao, String id_contrato) {
        // id_contrato must not be null. The trimmed code plus "%" is a prefix match, so 0012 also
        // takes 00120 and 0012A.
        return valor(transacao, VALOR_OF + OF_ABERTA + "\nAND C.ID_ORGAO = ? AND C.ID_CONTRATO LIKE ?",
                id_orgao, id_contrato.trim() + "%");
    }

    public static double getVlCompraAbertoContratoExcetoDestaCompra(Connection transacao, String id_orgao, String id_contrato, int id_compra) {
        return valor(transacao, VALOR_OF + OF_ABERTA + "\nAND C.ID_ORGAO = ? AND C.ID_CONTRATO LIKE ? AND C.ID_COMPRA <> ?",
                id_orgao, id_contrato.trim() + "%", id_compra);
    }

    /** Data da última OF do órgão no exercício, em dd/MM/yyyy, ou null quando não há OF. */
    public static String getUltimaDataCompra(Connection transacao, String id_orgao, int id_exercicio) {
        Object d = primeiroValor(transacao,
                "SELECT MAX(C.DATA) FROM COMPRA C\n"
                + "WHERE C.ID_ORGAO = ? AND C.ID_EXERCICIO = ? AND C.ID_COMPRA > 0 AND C.EXCLUIDA = 'N'",
                id_orgao, id_exercicio);
        // The date is formatted in the JVM's default time zone.
        return d == null ? null : new SimpleDateFormat("dd/MM/yyyy").format((Date) d);
    }

    // ------------------------------------------------------------------ RCMS

    /**
     * Itens vencedores das RCMS em aberto: não excluídas nem baixadas, fora de cotação de processo
     * e sem OF. Filtros null não se aplicam; id_rcms_incluir entra mesmo fora dessas condições e
     * id_rcms_excluir fica de fora.
     */
    private static double rcmsAberto(Connection c, String id_orgao, Integer id_exercicio, Integer id_ficha,
            String id_contrato, Date ate, Integer id_rcms_incluir, Integer id_rcms_excluir) {
        StringBuilder sql = new StringBuilder(
                "SELECT SUM(RFI.VALOR) FROM RCMS R\n"
                + "INNER JOIN RCMS_FORNECE_ITEM RFI ON RFI.ID_RCMS = R.ID_RCMS AND RFI.ID_EXERCICIO = R.ID_EXERCICIO AND RFI.ID_ORGAO = R.ID_ORGAO\n"
                + "WHERE RFI.VENCEDOR = 'S' AND R.ID_ORGAO = ?");
        List<Object> p = new ArrayList<Object>();
        p.add(id_orgao);
        if (id_exercicio != null) {
            sql.append("\nAND R.ID_EXERCICIO = ?");
            p.add(id_exercicio);
        }
        if (id_ficha != null) {
            sql.append("\nAND R.ID_FICHA = ?");
            p.add(id_ficha);
        }
        if (id_contrato != null) {
            sql.append("\nAND R.ID_CONTRATO LIKE ?");
            p.add(id_contrato.trim() + "%");
        }
        if (id_rcms_excluir != null) {
            sql.append("\nAND R.ID_RCMS <> ?");
            p.add(id_rcms_excluir);
        }
        // The open-RCMS conditions, and the date below, sit inside one parenthesised group. Órgão,
        // exercício, ficha, contrato and the exclusion stay outside it, so they still limit the
        // RCMS added by id_rcms_incluir.
        sql.append("\nAND ((COALESCE(R.EXCLUIDA, 'N') = 'N' AND COALESCE(R.BAIXA, 'N') = 'N'"
                + " AND COALESCE(R.COTACAO_PROCESSO, 'N') <> 'S' AND RFI.ID_COMPRA IS NULL\n"
                + "    AND NOT EXISTS (SELECT 1 FROM COMPRA C WHERE C.ID_RCMS = R.ID_RCMS"
                + " AND C.ID_EXERCICIO = R.ID_EXERCICIO AND C.ID_ORGAO = R.ID_ORGAO)");
        if (ate != null) {
            sql.append(" AND R.DATA <= ?");
            p.add(dataSql(ate));
        }
        // Closes the inner group of conditions. The next parenthesis closes the outer one opened
        // with "((", so the two must stay balanced.
        sql.append(")");
        if (id_rcms_incluir != null) {
            // The included RCMS skips the open-RCMS conditions and the date, but not the filters
            // before the group. If it is also the excluded one, the exclusion wins.
            sql.append(" OR R.ID_RCMS = ?");
            p.add(id_rcms_incluir);
        }
        sql.append(")");
        return valor(c, sql.toString(), p.toArray());
    }

    /** RCMS em aberto da ficha. */
    public static double getVlRcmsAberto(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha) {
        return rcmsAberto(acesso.getConexao(), id_orgao, id_exercicio, id_ficha, null, null, null, null);
    }

    /** RCMS em aberto da ficha até a data (literal SQL), mais a RCMS id_rcms_incluir (0: nenhuma). */
    public static double getVlRcmsAberto(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha, String data, int id_rcms_incluir) {
        return rcmsAberto(acesso.getConexao(), id_orgao, id_exercicio, id_ficha, null, dataSql(data),
                id_rcms_incluir == 0 ? null : id_rcms_incluir, null);
    }

    /**
     * RCMS em aberto da ficha até a data (literal SQL), mais a RCMS id_rcms_incluir (null ou 0:
     * nenhuma); com somarComprasEmAberto, soma também as OFs da ficha ainda não empenhadas.
     */
    public static double getVlRcmsAberto(Connection transacao, String id_orgao, int id_exercicio, int id_ficha, String data,
            boolean somarComprasEmAberto, Integer id_rcms_incluir) {
        Date ate = dataSql(data);
        double vl = rcmsAberto(transacao, id_orgao, id_exercicio, id_ficha, null, ate,
                id_rcms_incluir == null || id_rcms_incluir == 0 ? null : id_rcms_incluir, null);
        if (somarComprasEmAberto) {
            vl += compraAberta(transacao, id_orgao, id_exercicio, id_ficha, ate);
        }
        return vl;
    }

    /** RCMS em aberto do contrato (e aditivos, pelo prefixo); exercício e ficha null valem todos. */
    public static double getVlRcmsAberto(Connection transacao, String id_orgao, Integer id_exercicio, Integer id_ficha, String id_contrato) {
        return rcmsAberto(transacao, id_orgao, id_exercicio, id_ficha, id_contrato, null, null, null);
    }

    /** Total da RCMS: soma dos itens vencedores (o menor preço escolhido de cada item). */
    public static double getCalculoTotalRcms(Connection transacao, int id_rcms, String id_orgao, int id_exercicio) {
        return valor(transacao,
                "SELECT SUM(RFI.VALOR) FROM RCMS_FORNECE_ITEM RFI\n"
                + "WHERE RFI.VENCEDOR = 'S' AND RFI.ID_RCMS = ? AND RFI.ID_ORGAO = ? AND RFI.ID_EXERCICIO = ?",
                id_rcms, id_orgao, id_exercicio);
    }

    public static double getCalculoTotalRcms(Acesso acesso, int id_rcms, String id_orgao, int id_exercicio) {
        return getCalculoTotalRcms(acesso.getConexao(), id_rcms, id_orgao, id_exercicio);
    }

    /** Custo médio do item da RCMS: média das cotações com valor dos fornecedores. */
    public static double getCalculoMediaItemRcms(Connection transacao, int id_rcms, String id_orgao, int id_exercicio, int id_regrcms) {
        // Only positive quotes enter the average, so zero quotes don't pull it down. With no
        // positive quote the result is 0.
        return valor(transacao,
                "SELECT AVG(RFI.VALOR) FROM RCMS_FORNECE_ITEM RFI\n"
                + "WHERE RFI.ID_RCMS = ? AND RFI.ID_ORGAO = ? AND RFI.ID_EXERCICIO = ? AND RFI.ID_REGRCMS = ?\n"
                + "AND RFI.VALOR > 0",
                id_rcms, id_orgao, id_exercicio, id_regrcms);
    }

    /**
     * Situação da RCMS: excluída; autorizada, ou aguardando o gabinete quando autorizada com
     * AGUARDANDO_AUT_GABINETE; senão não autorizada (também quando ainda não foi gravada).
     */
    public static StatusRCMS getStatusRCMS(Acesso acesso, String id_orgao, int id_exercicio, int id_rcms) {
        Object[] l = primeiraLinha(acesso.getConexao(),
                "SELECT EXCLUIDA, AUTORIZADO, AGUARDANDO_AUT_GABINETE FROM RCMS\n"
                + "WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?",
                id_rcms, id_orgao, id_exercicio);
        if (l == null) {
            return StatusRCMS.NAO_AUTORIZADA;
        }
        // An exclusion is checked first, so a deleted RCMS counts as excluded even if it was
        // authorised.
        if ("S".equals(l[0])) {
            return StatusRCMS.EXCLUIDA;
        }
        if ("S".equals(l[1])) {
            return "S".equals(l[2]) ? StatusRCMS.AGUARDANDO_GABINETE : StatusRCMS.AUTORIZADA;
        }
        return StatusRCMS.NAO_AUTORIZADA;
    }

    // ------------------------------------------------------------------ saldos por fase

    /**
     * {dotação atualizada até a data, empenhado até a data}, para conferir o saldo contábil antes
     * de exportar a OF. data é um literal SQL.
     */
    public static double[] getOrcadaDespesaContabil(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha, String data) {
        Connection c = acesso.getConexao();
        Date ate = dataSql(data);
        return new double[]{dotacao(c, id_orgao, id_exercicio, id_ficha, ate),
            empenhado(c, id_orgao, id_exercicio, id_ficha, ate, null)};
    }

    /** {dotação do ano menos as reservas do ano, empenhado no ano}: o saldo posterior da ficha. */
    public static double[] getOrcadaDespesaContabilReservaAnual(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha,
            boolean novoMetodoReserva) {
        Connection c = acesso.getConexao();
        // Both sums cover the whole year. The reserve is taken with VALOR, not VALOR_MES.
        return new double[]{dotacao(c, id_orgao, id_exercicio, id_ficha, null)
            - reserva(c, id_orgao, id_exercicio, id_ficha, null, false, novoMetodoReserva),
            empenhado(c, id_orgao, id_exercicio, id_ficha, null, null)};
    }

    /**
     * {dotação atualizada até a data, empenhado mais OFs em aberto até a data}; com
     * descontarReserva, a dotação vem já sem as reservas. data é um literal SQL; null: sem data.
     */
    public static double[] getOrcadaDespesaCompra(Connection transacao, String id_orgao, int id_exercicio, int id_ficha,
            String data, boolean descontarReserva) {
        Date ate = dataSql(data);
        double dotacao = dotacao(transacao, id_orgao, id_exercicio, id_ficha, ate);
        if (descontarReserva) {
            // The reserve here always uses the old method and VALOR, whatever method the rest of
            // the screen uses.
            dotacao -= reserva(transacao, id_orgao, id_exercicio, id_ficha, ate, false, false);
        }
        return new double[]{dotacao,
            empenhado(transacao, id_orgao, id_exercicio, id_ficha, ate, null) + compraAberta(transacao, id_orgao, id_exercicio, id_ficha, ate)};
    }

    public static double[] getOrcadaDespesaCompra(Connection transacao, String id_orgao, int id_exercicio, int id_ficha, String data) {
        return getOrcadaDespesaCompra(transacao, id_orgao, id_exercicio, id_ficha, data, false);
    }

    public static double[] getOrcadaDespesaCompra(Connection transacao, String id_orgao, int id_exercicio, int id_ficha) {
        return getOrcadaDespesaCompra(transacao, id_orgao, id_exercicio, id_ficha, null, false);
    }

    /**
     * {dotação até a data menos as reservas, empenhado mais OFs e RCMS em aberto até a data}, sem a
     * própria RCMS id_rcms. data vem como digitada (dd/MM/yyyy); validarReserva usa as reservas
     * por processo.
     */
    public static double[] getOrcadaDespesaRcms(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha, String data,
            int id_rcms, boolean validarReserva) {
        Connection c = acesso.getConexao();
        // data must be non-null text in dd/MM/yyyy. An empty value throws here instead of meaning
        // "no date".
        Date ate = dataBr(data);
        double dotacao = dotacao(c, id_orgao, id_exercicio, id_ficha, ate)
                - reserva(c, id_orgao, id_exercicio, id_ficha, ate, false, validarReserva);
        double gasto = empenhado(c, id_orgao, id_exercicio, id_ficha, ate, null)
                + compraAberta(c, id_orgao, id_exercicio, id_ficha, ate)
                + rcmsAberto(c, id_orgao, id_exercicio, id_ficha, null, ate, null, id_rcms);
        return new double[]{dotacao, gasto};
    }

    // ------------------------------------------------------------------ cotas (fixação mensal)

    /**
     * Cota da ficha fixada em CONTABIL_PREVISAO_DESPESA: a do mês (lançamentos com data no mês e a
     * previsão inicial do mês) ou, com anual, a do ano todo.
     */
    private static double cota(Connection c, String id_orgao, int id_exercicio, int id_ficha, int mes, boolean anual) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PREVISAO_DESPESA P\n"
                + "WHERE P.ID_FICHA = ? AND P.ID_ORGAO = ? AND P.ID_EXERCICIO = ?";
        if (anual) {
            return valor(c, sql, id_ficha, id_orgao, id_exercicio);
        }
        // A month takes the entries dated in it, plus the initial forecasts (ESPECIE 'I') whose
        // MES is that month, whatever their date. That is why mes is bound twice.
        return valor(c, sql + "\nAND (EXTRACT(MONTH FROM P.DATA) = ? OR (P.MES = ? AND P.ESPECIE = 'I'))",
                id_ficha, id_orgao, id_exercicio, mes, mes);
    }

    private static double ofsNoPeriodo(Connection c, String id_orgao, int id_exercicio, int id_ficha, int mes, boolean anual) {
        // Unlike compraAberta, this counts every OF that is not deleted, whether or not it has
        // been empenhada.
        String sql = VALOR_OF + "\nAND C.ID_ORGAO = ? AND C.ID_EXERCICIO = ? AND C.ID_FICHA = ?";
        if (anual) {
            return valor(c, sql, id_orgao, id_exercicio, id_ficha);
        }
        return valor(c, sql + "\nAND EXTRACT(MONTH FROM C.DATA) = ?", id_orgao, id_exercicio, id_ficha, mes);
    }

    private static double rcmsNoPeriodo(Connection c, String id_orgao, int id_exercicio, int id_ficha, int mes, boolean anual,
            Integer id_rcms_excluir) {
        // Unlike rcmsAberto, this also counts RCMS that are baixadas or already have an OF; only
        // excluded ones and process quotations are left out.
        String sql = "SELECT SUM(RFI.VALOR) FROM RCMS R\n"
                + "INNER JOIN RCMS_FORNECE_ITEM RFI ON RFI.ID_RCMS = R.ID_RCMS AND RFI.ID_EXERCICIO = R.ID_EXERCICIO AND RFI.ID_ORGAO = R.ID_ORGAO\n"
                + "WHERE RFI.VENCEDOR = 'S' AND COALESCE(R.EXCLUIDA, 'N') = 'N' AND COALESCE(R.COTACAO_PROCESSO, 'N') <> 'S'\n"
                + "AND R.ID_ORGAO = ? AND R.ID_EXERCICIO = ? AND R.ID_FICHA = ?";
        Object[] p = {id_orgao, id_exercicio, id_ficha};
        if (!anual) {
            sql += "\nAND EXTRACT(MONTH FROM R.DATA) = ?";
            p = juntar(p, mes);
        }
        if (id_rcms_excluir != null) {
            sql += "\nAND R.ID_RCMS <> ?";
            p = juntar(p, id_rcms_excluir);
        }
        return valor(c, sql, p);
    }

    /** {cota do mês (ou do ano), itens das OFs da ficha no mês (ou no ano)}. */
    public static double[] getCotaCompra(Connection transacao, String id_orgao, int id_exercicio, int id_ficha, int mes, boolean cotaAnual) {
        return new double[]{cota(transacao, id_orgao, id_exercicio, id_ficha, mes, cotaAnual),
            ofsNoPeriodo(transacao, id_orgao, id_exercicio, id_ficha, mes, cotaAnual)};
    }

    /** {cota do mês (ou do ano), itens vencedores das RCMS da ficha no período, sem a RCMS id_rcms}. */
    public static double[] getCotaRcms(Connection transacao, String id_orgao, int id_exercicio, int id_ficha, int mes, boolean cotaAnual,
            int id_rcms) {
        return new double[]{cota(transacao, id_orgao, id_exercicio, id_ficha, mes, cotaAnual),
            rcmsNoPeriodo(transacao, id_orgao, id_exercicio, id_ficha, mes, cotaAnual, id_rcms)};
    }

    /** {previsão do mês, empenhado na ficha no mês}. */
    public static double[] getPrevisaoDespesaEmpenho(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha, int mes) {
        Connection c = acesso.getConexao();
        return new double[]{cota(c, id_orgao, id_exercicio, id_ficha, mes, false),
            empenhado(c, id_orgao, id_exercicio, id_ficha, null, mes)};
    }

    /** {previsão do mês, itens das OFs da ficha no mês}. */
    public static double[] getPrevisaoDespesaCompra(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha, int mes) {
        return getCotaCompra(acesso.getConexao(), id_orgao, id_exercicio, id_ficha, mes, false);
    }

    /** {previsão do mês, itens vencedores das RCMS da ficha no mês}, sem a RCMS id_rcms quando dada. */
    public static double[] getPrevisaoDespesaRcms(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha, int mes, Integer id_rcms) {
        Connection c = acesso.getConexao();
        return new double[]{cota(c, id_orgao, id_exercicio, id_ficha, mes, false),
            rcmsNoPeriodo(c, id_orgao, id_exercicio, id_ficha, mes, false, id_rcms)};
    }

    // ------------------------------------------------------------------ materiais

    /**
     * Saldo do material no almoxarifado: entradas menos saídas dos movimentos do órgão até o
     * exercício.
     */
    public static double getSaldoMaterial(Connection transacao, String id_material, int id_estoque, int id_exercicio, String id_orgao) {
        return valor(transacao,
                "SELECT SUM(CASE WHEN M.ESPECIE = 'E' THEN I.QUANTIDADE ELSE -I.QUANTIDADE END)\n"
                + "FROM ESTOQUE_MOVIMENTO M\n"
                + "INNER JOIN ESTOQUE_MOVIMENTO_ITEM I ON I.ID_MOVIMENTO = M.ID_MOVIMENTO\n"
                + "WHERE I.ID_MATERIAL = ? AND I.ID_ESTOQUE = ? AND M.ID_ORGAO = ? AND M.ID_EXERCICIO <= ?",
                id_material, id_estoque, id_orgao, id_exercicio);
    }

    /** Verdadeiro quando o grupo do material, no almoxarifado, está ligado ao sub-elemento. */
    public static boolean isMaterialSubelemento(Connection transacao, int id_estoque, String id_material, int id_regdespesa) {
        return existe(transacao,
                "SELECT 1 FROM ESTOQUE_MATERIAL M\n"
                + "INNER JOIN ESTOQUE_SALDO S ON S.ID_MATERIAL = M.ID_MATERIAL\n"
                + "INNER JOIN ESTOQUE_GRUPO_SUBELEMENTO G ON G.ID_GRUPO = M.ID_GRUPO\n"
                + "WHERE M.ID_MATERIAL = ? AND S.ID_ESTOQUE = ? AND G.ID_REGDESPESA = ?",
                id_material, id_estoque, id_regdespesa);
    }

    public static boolean isMaterialSubelemento(Acesso acesso, int id_estoque, String id_material, int id_regdespesa) {
        return isMaterialSubelemento(acesso.getConexao(), id_estoque, id_material, id_regdespesa);
    }

    /**
     * A partir de 2013 o grupo do material se liga ao código da despesa: verdadeiro quando algum
     * sub-elemento do grupo começa com id_despesa (os 8 dígitos do elemento desdobrado).
     */
    public static boolean isMaterialSubelemento2013(Connection transacao, int id_estoque, String id_material, String id_despesa) {
        return existe(transacao,
                "SELECT 1 FROM ESTOQUE_MATERIAL M\n"
                + "INNER JOIN ESTOQUE_SALDO S ON S.ID_MATERIAL = M.ID_MATERIAL\n"
                + "INNER JOIN ESTOQUE_GRUPO_SUBELEMENTO G ON G.ID_GRUPO = M.ID_GRUPO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = G.ID_REGDESPESA\n"
                + "WHERE M.ID_MATERIAL = ? AND S.ID_ESTOQUE = ? AND D.ID_DESPESA STARTING WITH ?",
                id_material, id_estoque, id_despesa);
    }

    /** Verdadeiro para despesas de obras e instalações (elemento 51), como 4.4.90.51. */
    public static boolean isCodigoDespesaObra(String id_despesa) {
        if (id_despesa == null) {
            return false;
        }
        String d = id_despesa.replaceAll("[^0-9]", "");
        return d.length() >= 6 && d.substring(4, 6).equals("51");
    }

    // ------------------------------------------------------------------ contratos, convênios, modalidades

    /** Tipo de contratação (ID_CONTRATACAO) do contrato, ou 0. */
    public static int getIdContratacaoPeloContrato(Connection transacao, String id_contrato, String id_orgao) {
        return inteiro(transacao, "SELECT ID_CONTRATACAO FROM CONTABIL_CONTRATO WHERE ID_CONTRATO = ? AND ID_ORGAO = ?",
                id_contrato, id_orgao);
    }

    /**
     * Verdadeiro quando a data não passa do maior término entre o contrato e os seus aditivos (mesmos
     * 8 primeiros caracteres), ou quando nenhum tem término.
     */
    public static boolean isContratoNaoVencido(Acesso acesso, Date data, String id_contrato, String id_orgao) {
        // id_contrato must not be null. Only the first eight characters are compared, so aditivos
        // that share them count.
        String base = id_contrato.trim();
        if (base.length() > 8) {
            base = base.substring(0, 8);
        }
        Object termino = primeiroValor(acesso.getConexao(),
                "SELECT MAX(C.DT_TERMINO) FROM CONTABIL_CONTRATO C WHERE C.ID_ORGAO = ? AND C.ID_CONTRATO STARTING WITH ?",
                id_orgao, base);
        SimpleDateFormat dia = new SimpleDateFormat("yyyyMMdd");
        // Comparing yyyyMMdd text ignores the time of day, so the end date itself still counts as
        // valid. No matching contract, or none with an end date, gives true.
        return termino == null || dia.format(data).compareTo(dia.format((Date) termino)) <= 0;
    }

    /** Verdadeiro quando o convênio está vinculado à ficha em CONTABIL_CONVENIO_FICHA. */
    public static boolean isConvenioDaFicha(Connection transacao, String id_convenio, String id_orgao, int id_exercicio, int id_ficha) {
        return existe(transacao,
                "SELECT 1 FROM CONTABIL_CONVENIO_FICHA\n"
                + "WHERE ID_CONVENIO = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ? AND ID_FICHA = ?",
                id_convenio, id_orgao, id_exercicio, id_ficha);
    }

    /** Verdadeiro quando a modalidade está marcada como exigindo licitação (EXIGE_LICITACAO). */
    public static boolean modalidadeExigeLicitacao(Connection transacao, int id_modalidade) {
        // Anything other than "S" is false, including a NULL column or an unknown modalidade.
        return "S".equals(texto(transacao, "SELECT EXIGE_LICITACAO FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = ?", id_modalidade));
    }

    /** Verdadeiro quando a modalidade está marcada como exigindo contrato (EXIGE_CONTRATO). */
    public static boolean modalidadeExigeContrato(Connection transacao, int id_modalidade) {
        return "S".equals(texto(transacao, "SELECT EXIGE_CONTRATO FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = ?", id_modalidade));
    }

    /**
     * Confere a modalidade escolhida com o contrato: a modalidade que exige contrato precisa de
     * um; havendo contrato, a modalidade e o fornecedor (quando único) têm de ser os do contrato.
     * Avisa o usuário e devolve falso no primeiro problema.
     */
    public static boolean isModalidadeCorreta(Acesso acesso, String id_elemento, String id_despesa, int id_modalidade,
            Integer id_fornecedor, String id_convenio, String id_contrato, String id_orgao) {
        Connection c = acesso.getConexao();
        // A null contrato is treated the same as an empty one.
        String contrato = id_contrato == null ? "" : id_contrato.trim();
        if (contrato.isEmpty()) {
            if (modalidadeExigeContrato(c, id_modalidade)) {
                Util.mensagemAlerta("A modalidade selecionada exige contrato!");
                return false;
            }
            return true;
        }
        Object[] l = primeiraLinha(c, "SELECT ID_MODALIDADE, ID_FORNECEDOR FROM CONTABIL_CONTRATO WHERE ID_CONTRATO = ? AND ID_ORGAO = ?",
                contrato, id_orgao);
        // A contract code that is not found is accepted without any message.
        if (l == null) {
            return true;
        }
        if (l[0] != null && ((Number) l[0]).intValue() != id_modalidade) {
            Util.mensagemAlerta("A modalidade selecionada não é a modalidade do contrato " + contrato + "!");
            return false;
        }
        // The fornecedor is checked only when one is given and not 0, and only when the contract
        // has one.
        if (id_fornecedor != null && id_fornecedor != 0 && l[1] != null && ((Number) l[1]).intValue() != id_fornecedor) {
            Util.mensagemAlerta("O fornecedor não é o fornecedor do contrato " + contrato + "!");
            return false;
        }
        return true;
    }

    /**
     * Abre, numa janela modal, o cadastro de um novo convênio para a aplicação. O callback é chamado
     * uma vez: com a chave do convênio gravado, ou com null se a janela fechar sem gravar.
     */
    public static void cadastrarConvenio(Acesso acesso, String id_orgao, final ConvenioCad.Callback callback, String id_aplicacao,
            int competencia, int id_exercicio) {
        final JDialog dlg = new JDialog((Frame) null, "Cadastro de convênio", true);
        // A one-element array because the anonymous classes can only capture final variables. The
        // dlg.dispose() on the save path itself fires windowClosed, so without the flag the
        // callback would then get null after the key.
        final boolean[] respondido = {false};
        ConvenioCad cad = new ConvenioCad(acesso, id_orgao, new ConvenioCad.Callback() {
            @Override
            public void acao(String[] chaveNovoRegistro) {
                if (!respondido[0]) {
                    respondido[0] = true;
                    callback.acao(chaveNovoRegistro);
                }
                dlg.dispose();
            }
        }, id_aplicacao, competencia, id_exercicio);
        dlg.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                if (!respondido[0]) {
                    respondido[0] = true;
                    callback.acao(null);
                }
            }
        });
        dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dlg.getContentPane().add(cad);
        dlg.pack();
        dlg.setLocationRelativeTo(null);
        // The JDialog was created modal, so this blocks until it closes, and by then the callback
        // has run.
        dlg.setVisible(true);
    }

    // ------------------------------------------------------------------ fornecedores e destinos

    /** Nome do fornecedor do órgão, ou null quando o código não existe. */
    public static String buscarNomeFornecedor(Connection transacao, String id_orgao, int id_fornecedor) {
        return texto(transacao, "SELECT NOME FROM FORNECEDOR WHERE ID_FORNECEDOR = ? AND ID_ORGAO = ?", id_fornecedor, id_orgao);
    }

    public static String buscarNomeFornecedor(Acesso acesso, String id_orgao, int id_fornecedor) {
        return buscarNomeFornecedor(acesso.getConexao(), id_orgao, id_fornecedor);
    }

    private static String[] escolherFornecedor(comum.DlgBuscaFornecedor dlg, final String[][] saida, String nome) {
        if (nome != null && !nome.trim().isEmpty()) {
            dlg.setBusca(nome);
        }
        dlg.setVisible(true);
        return saida[0];
    }

    private static comum.DlgBuscaFornecedor.Callback callbackFornecedor(final String[][] saida) {
        return new comum.DlgBuscaFornecedor.Callback() {
            @Override
            public void acao(comum.DlgBuscaFornecedor.Fornecedor fornecedor) {
                // o diálogo chama com null quando fecha sem que um fornecedor seja escolhido
                if (fornecedor != null && saida[0] == null) {
                    saida[0] = new String[]{String.valueOf(fornecedor.id_fornecedor), fornecedor.nome, fornecedor.cnpj_cpf};
                }
            }
        };
    }

    /**
     * Abre a busca de fornecedores filtrada pelo nome e devolve {código, nome, CPF/CNPJ} do
     * escolhido, ou null quando nada foi escolhido.
     */
    public static String[] buscarFornecedor(Acesso acesso, String id_orgao, String nome, String descricao, boolean somenteCNPJ) {
        // The one-element array lets the callback hand its result back to this method.
        String[][] saida = new String[1][];
        comum.DlgBuscaFornecedor dlg = new comum.DlgBuscaFornecedor(acesso.getConexao(), id_orgao, callbackFornecedor(saida),
                null, descricao, somenteCNPJ);
        return escolherFornecedor(dlg, saida, nome);
    }

    public static String[] buscarFornecedor(Connection transacao, String id_orgao, String nome, String descricao) {
        String[][] saida = new String[1][];
        comum.DlgBuscaFornecedor dlg = new comum.DlgBuscaFornecedor(transacao, id_orgao, callbackFornecedor(saida),
                null, descricao, false);
        return escolherFornecedor(dlg, saida, nome);
    }

    /**
     * Busca de fornecedores da RCMS, que marca os que já passaram do limite de dispensa no
     * exercício; condicaoExtra filtra o tipo de pessoa.
     */
    public static String[] buscarFornecedorRcms(Frame parent, Connection transacao, String id_orgao, String nome, String descricao,
            String condicaoExtra, int id_exercicio) {
        String[][] saida = new String[1][];
        comum.rcms.DlgBuscaFornecedor dlg = new comum.rcms.DlgBuscaFornecedor(transacao, id_orgao, callbackFornecedor(saida),
                condicaoExtra, descricao, id_exercicio);
        dlg.setLocationRelativeTo(parent);
        return escolherFornecedor(dlg, saida, nome);
    }

    /** Verdadeiro quando o CPF (pessoa física) ou CNPJ (pessoa jurídica) do fornecedor é válido. */
    public static boolean isCpfCnpjFornecedorValido(int id_fornecedor, String id_orgao, Acesso acesso) {
        Object[] l = primeiraLinha(acesso.getConexao(), "SELECT CPF_CNPJ, ID_TIPO FROM FORNECEDOR WHERE ID_FORNECEDOR = ? AND ID_ORGAO = ?",
                id_fornecedor, id_orgao);
        if (l == null || l[0] == null) {
            return false;
        }
        String documento = l[0].toString().replaceAll("[^0-9]", "");
        int tipo = l[1] == null ? 0 : ((Number) l[1]).intValue();
        if (tipo == 1) {
            return Util.cnpjValido(documento);
        }
        if (tipo == 2) {
            return Util.cpfValido(documento);
        }
        // With a type other than 1 or 2, eleven digits are checked as a CPF and any other length
        // as a CNPJ.
        return documento.length() == 11 ? Util.cpfValido(documento) : Util.cnpjValido(documento);
    }

    /** Verdadeiro quando o fornecedor existe no órgão e não está bloqueado nem inativo. */
    public static boolean isFornecedorAutorizado(Acesso acesso, int id_fornecedor, String id_orgao) {
        return existe(acesso.getConexao(),
                "SELECT 1 FROM FORNECEDOR WHERE ID_FORNECEDOR = ? AND ID_ORGAO = ?\n"
                + "AND COALESCE(BLOQUEAR_FORNECEDOR, 'N') <> 'S' AND COALESCE(INATIVO, 'N') <> 'S'",
                id_fornecedor, id_orgao);
    }

    /**
     * Autoriza o fornecedor: tira o bloqueio e a inativação do cadastro. O cadastro de fornecedores
     * não guarda competência nem usuário da alteração, então esses dois não são gravados.
     */
    public static void alterarCadastroFornecedor(Acesso acesso, int id_fornecedor, String id_orgao, int competencia, String login) {
        // The update runs in its own transaction, committed and closed here, so it does not depend
        // on the caller's transaction and stays even if the caller rolls back.
        Connection c = acesso.novaTransacao();
        try {
            try (PreparedStatement ps = c.prepareStatement(
                    "UPDATE FORNECEDOR SET BLOQUEAR_FORNECEDOR = 'N', INATIVO = 'N'\n"
                    + "WHERE ID_FORNECEDOR = ? AND ID_ORGAO = ?")) {
                preparar(ps, new Object[]{id_fornecedor, id_orgao});
                ps.executeUpdate();
            }
            c.commit();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                // A failure to close is only printed, because the update is already committed.
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /** Nome do destino, ou null quando não existe. */
    public static String buscarNomeDestino(Acesso acesso, int id_destino) {
        return texto(acesso.getConexao(), "SELECT NOME FROM ESTOQUE_DESTINO WHERE ID_DESTINO = ?", id_destino);
    }

    /**
     * Destinos ligados a almoxarifado cujo nome começa com nome: um só é devolvido direto; vários
     * abrem a lista para escolher. Devolve {código, nome}, ou null sem destino ou escolha.
     */
    public static String[] buscarDestino(Acesso acesso, String nome, String descricao, Frame parent) {
        final List<Object[]> matriz = linhas(acesso.getConexao(),
                "SELECT DISTINCT D.ID_DESTINO, D.NOME FROM ESTOQUE_DESTINO D\n"
                + "INNER JOIN ESTOQUE_DESTINO_ALMOXARIFADO DA ON DA.ID_DESTINO = D.ID_DESTINO\n"
                + "WHERE UPPER(D.NOME) LIKE ?\n"
                + "ORDER BY D.NOME",
                (nome == null ? "" : nome.toUpperCase()) + "%");
        if (matriz.isEmpty()) {
            return null;
        }
        if (matriz.size() == 1) {
            // A single match is returned without showing the list.
            return new String[]{matriz.get(0)[0].toString(), matriz.get(0)[1].toString()};
        }
        EddyListModel mdl = new EddyListModel();
        for (Object[] lin : matriz) {
            mdl.addElement(lin[1].toString());
        }
        final String[][] saida = new String[1][];
        DlgLista lista = new DlgLista(parent, true, mdl, new DlgLista.Callback() {
            @Override
            public void acao(int indice) {
                // -1 means the list closed without a choice, so saida stays null.
                if (indice != -1) {
                    Object[] lin = matriz.get(indice);
                    saida[0] = new String[]{lin[0].toString(), lin[1].toString()};
                }
            }
        }, descricao);
        lista.setVisible(true);
        return saida[0];
    }

    // ------------------------------------------------------------------ datas e competência

    /** Competência (aaaamm) da data do servidor. */
    public static int getCompetenciaHoje(Acesso acesso) {
        return inteiro(acesso.getConexao(),
                "SELECT EXTRACT(YEAR FROM CURRENT_DATE) * 100 + EXTRACT(MONTH FROM CURRENT_DATE) FROM RDB$DATABASE");
    }

    /**
     * Verdadeiro quando o mês está encerrado na contabilidade do órgão no exercício; mes -1
     * pergunta se há algum mês encerrado.
     */
    public static boolean mesEncerradoContabil(Connection transacao, String id_orgao, int id_exercicio, int mes) {
        // -1 asks whether any month of the exercício is closed.
        if (mes == -1) {
            return existe(transacao, "SELECT 1 FROM CONTABIL_ENCERRAMENTO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?",
                    id_orgao, id_exercicio);
        }
        return existe(transacao, "SELECT 1 FROM CONTABIL_ENCERRAMENTO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND MES = ?",
                id_orgao, id_exercicio, mes);
    }

    public static boolean mesEncerradoContabil(Acesso acesso, String id_orgao, int id_exercicio, int mes) {
        return mesEncerradoContabil(acesso.getConexao(), id_orgao, id_exercicio, mes);
    }

    private static boolean feriadoNacional(Calendar c) {
        int dia = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH starts at 0, so 1 is added to compare with calendar months.
        int mes = c.get(Calendar.MONTH) + 1;
        int ano = c.get(Calendar.YEAR);
        if ((mes == 1 && dia == 1) || (mes == 4 && dia == 21) || (mes == 5 && dia == 1) || (mes == 9 && dia == 7)
                || (mes == 10 && dia == 12) || (mes == 11 && dia == 2) || (mes == 11 && dia == 15)
                || (mes == 11 && dia == 20 && ano >= 2024) || (mes == 12 && dia == 25)) {
            return true;
        }
        // sexta-feira da Paixão: dois dias antes da Páscoa (algoritmo de Meeus/Jones/Butcher)
        int a = ano % 19, b = ano / 100, cc = ano % 100, d = b / 4, e = b % 4, f = (b + 8) / 25, g = (b - f + 1) / 3;
        int h = (19 * a + b - d - g + 15) % 30, i = cc / 4, k = cc % 4, l = (32 + 2 * e + 2 * i - h - k) % 7;
        int m = (a + 11 * h + 22 * l) / 451;
        // mesPascoa comes out as 3 or 4, counting from 1, so 1 is taken off for Calendar below.
        int mesPascoa = (h + l - 7 * m + 114) / 31, diaPascoa = ((h + l - 7 * m + 114) % 31) + 1;
        Calendar paixao = Calendar.getInstance();
        // clear() drops the time and the other fields that getInstance fills in, so only the date
        // that follows counts.
        paixao.clear();
        paixao.set(ano, mesPascoa - 1, diaPascoa);
        // add moves across month ends. An Easter on 1 April gives a Friday on 30 March.
        paixao.add(Calendar.DAY_OF_MONTH, -2);
        return paixao.get(Calendar.MONTH) + 1 == mes && paixao.get(Calendar.DAY_OF_MONTH) == dia;
    }

    /**
     * Data do qtd_dias-ésimo dia útil contado a partir de data, inclusive: pula sábados, domingos e
     * feriados nacionais. Por exemplo, a partir de uma sexta com 2 dias, dá a segunda seguinte.
     */
    public static Date obterDiaUtil(Date data, int qtd_dias) {
        // The start date counts when it is a working day, so qtd_dias 0 and 1 both give the first
        // working day on or after data. The time of day is kept.
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        int contados = 0;
        while (true) {
            int semana = c.get(Calendar.DAY_OF_WEEK);
            if (semana != Calendar.SATURDAY && semana != Calendar.SUNDAY && !feriadoNacional(c)) {
                contados++;
                if (contados >= qtd_dias) {
                    return c.getTime();
                }
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Verdadeiro quando o texto é um e-mail no formato usuario@dominio.tld. Com mensagem, avisa o
     * usuário do e-mail inválido.
     */
    public static boolean emailValido(String email, boolean mensagem) {
        boolean valido = email != null && EMAIL.matcher(email.trim()).matches();
        if (!valido && mensagem) {
            Util.mensagemAlerta("E-mail inválido: " + (email == null ? "" : email.trim()));
        }
        return valido;
    }

    // ------------------------------------------------------------------ SICONFI e transparência

    /** Preenche o combo com as fontes de recurso do SICONFI do exercício: "1.500.0000 - nome". */
    public static void preencherSiconfi(JComboBox combo, Acesso acesso, int id_exercicio) {
        combo.removeAllItems();
        for (Object[] lin : linhas(acesso.getConexao(),
                "SELECT ID_SICONFI, SICONFI FROM CONTABIL_SICONFI WHERE ID_EXERCICIO = ? ORDER BY ID_SICONFI", id_exercicio)) {
            String id = lin[0].toString().trim();
            combo.addItem(new CampoValor(Util.mascarar("#.###.####", id) + " - " + lin[1], id));
        }
    }

    /**
     * Código do tipo de relatório da transparência pelo nome; cadastra o tipo com o código
     * id_padrao quando ainda não existe.
     */
    public static int getIdTipoRelTransp(Connection transacao, String nome, int id_padrao) {
        Object id = primeiroValor(transacao, "SELECT ID FROM CONTABIL_TIPO_RELATORIO WHERE NOME_RELATORIO = ?", nome);
        if (id != null) {
            return ((Number) id).intValue();
        }
        try (PreparedStatement ps = transacao.prepareStatement("INSERT INTO CONTABIL_TIPO_RELATORIO (ID, NOME_RELATORIO) VALUES (?, ?)")) {
            preparar(ps, new Object[]{id_padrao, nome});
            ps.executeUpdate();
            // Commits everything pending on transacao, not only this insert. On an auto-commit
            // connection the insert is already saved.
            if (!transacao.getAutoCommit()) {
                transacao.commit();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return id_padrao;
    }

    /**
     * Grava o relatório, em PDF, para o portal da transparência: um por tipo, órgão, exercício e
     * mês, substituindo o anterior.
     */
    public static void inserirRelatorioTransp(Acesso acesso, JasperPrint impressao, int id_exercicio, int mes, String id_orgao,
            int id_tipo, String usuario) {
        Connection c = acesso.novaTransacao();
        try {
            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            // The PDF is built before anything is deleted, so a failed export leaves the previous
            // report in place.
            JasperExportManager.exportReportToPdfStream(impressao, pdf);
            // The delete and the insert share one transaction. The old report goes only if the new
            // one is stored, which keeps a single row per tipo, órgão, exercício and mês.
            try (PreparedStatement ps = c.prepareStatement(
                    "DELETE FROM CONTABIL_RELATORIO_TRANSP WHERE ID_TIPO = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ? AND MES = ?")) {
                preparar(ps, new Object[]{id_tipo, id_orgao, id_exercicio, mes});
                ps.executeUpdate();
            }
            try (PreparedStatement ps = c.prepareStatement(
                    "INSERT INTO CONTABIL_RELATORIO_TRANSP (ID_TIPO, ID_ORGAO, ID_EXERCICIO, MES, ARQUIVO, USUARIO, DATA)\n"
                    + "VALUES (?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)")) {
                // The first four values sit in the same positions as in the delete. ARQUIVO is the
                // fifth placeholder and USUARIO the sixth.
                preparar(ps, new Object[]{id_tipo, id_orgao, id_exercicio, mes});
                ps.setBytes(5, pdf.toByteArray());
                ps.setString(6, usuario);
                ps.executeUpdate();
            }
            c.commit();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }
}
