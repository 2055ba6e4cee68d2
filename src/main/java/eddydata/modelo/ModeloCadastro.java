/*
 * Binds one table row to Swing fields and writes it back through a JDBC connection held by the
 * form. Text and combo components inside the registered containers are matched to columns by
 * component name, ignoring case. carregar selects the row by its key and fills those fields and
 * the internal fields. aplicar reads them back, together with the extra fields, into an INSERT or
 * an UPDATE with bound parameters, then commits or rolls back. Key values are kept as SQL
 * literals, which condicaoChave unquotes for binding, while gerarSqlInsercao and gerarSqlAlteracao
 * write every value into the SQL text. A connection opened by the form is closed by fechar, or
 * when setTransacao replaces it with a different one.
 */
package eddydata.modelo;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import eddydata.sql.Valor;

import java.awt.Component;
import java.awt.Container;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * CADASTRO DE UM REGISTRO DE UMA TABELA. Os campos da tela são ligados às colunas da tabela pelo
 * nome do componente (setName com o nome da coluna) dentro dos painéis dados em setRoot ou
 * addContainer; valores que não estão na tela entram por camposExtrasInserir/camposExtrasSalvar
 * ou por addCampoInterno. A chave do registro são os valores já prontos para SQL (textos entre
 * aspas); sem chave o cadastro está em inserção.
 */
public class ModeloCadastro extends JPanel {

    /** Operação em andamento no cadastro. */
    public enum TipoOperacao {
        /**
         * This class does not read these values; it chooses between insertion and update only by
         * whether a key is set (isInsercao).
         */
        insercao, alteracao, consulta
    }

    /** Colunas da chave primária da tabela, na ordem dos valores da chave. */
    public static class ChavePrimaria {

        /**
         * Index i here pairs with chaveValor[i] in condicaoChave and gerarSqlAlteracao, so the key
         * array must have at least as many values as there are columns, in the same order.
         */
        private final List<String> campos = new ArrayList<String>();

        /**
         * Acrescenta uma coluna à chave. O tipo e o valor não são guardados: os valores da chave
         * vêm de setValor/setChaveValor, já prontos para SQL.
         */
        public void addCampo(String campo, int tipo, Object valor) {
            campos.add(campo);
        }
    }

    private final Acesso acesso;
    private String tabela;
    private final ChavePrimaria chavePrimaria = new ChavePrimaria();
    /**
     * Each value is an SQL literal, such as '12' or 'D''AVILA' for text and 42 for a number; null
     * puts the form in insertion mode. setChaveValor and setValor both write this field.
     */
    private String[] chaveValor;
    private final List<Container> containers = new ArrayList<Container>();
    /**
     * Columns without a screen component. carregar refreshes their values from the row, and
     * valoresGravar writes them after the screen fields, so they override a screen field of the
     * same column.
     */
    private final List<eddydata.sql.CampoValor> camposInternos = new ArrayList<eddydata.sql.CampoValor>();
    private Connection transacao;
    /**
     * True only while the connection came from novaTransacao, so this form may close it; a
     * connection given through setTransacao belongs to the caller.
     */
    private boolean transacaoPropria;
    /**
     * Message of the last failure; aplicar and carregar reset it to null when they start.
     */
    private String ultimaMsgErro;

    public ModeloCadastro(Acesso acesso) {
        this.acesso = acesso;
        // Every instance opens its own connection first, even one that later receives a shared
        // connection through setTransacao.
        novaTransacao();
    }

    public ModeloCadastro(Acesso acesso, String tabela, String[] chave, String[] chave_valor) {
        this(acesso);
        this.tabela = tabela;
        // Every key column is registered as VARCHAR with no value; the values come from
        // chave_valor in the same order.
        for (String c : chave) {
            chavePrimaria.addCampo(c, Types.VARCHAR, null);
        }
        this.chaveValor = chave_valor;
    }

    public Acesso getAcesso() {
        return acesso;
    }

    public void setTabela(String tabela) {
        this.tabela = tabela;
    }

    public ChavePrimaria getChavePrimaria() {
        return chavePrimaria;
    }

    /** Painel cujos campos nomeados são ligados às colunas da tabela. */
    public void setRoot(Container root) {
        // Discards any containers registered earlier, including those added through addContainer,
        // so addContainer must be called after setRoot.
        containers.clear();
        containers.add(root);
    }

    public void addContainer(Container container) {
        containers.add(container);
    }

    /** Coluna gravada e lida sem componente na tela; o valor fica no CampoValor devolvido. */
    public eddydata.sql.CampoValor addCampoInterno(String campo, int tipo, Object valor) {
        eddydata.sql.CampoValor c = new eddydata.sql.CampoValor(campo, tipo, valor);
        camposInternos.add(c);
        return c;
    }

    public void removerCampoInterno(eddydata.sql.CampoValor campo) {
        camposInternos.remove(campo);
    }

    public String[] getChaveValor() {
        return chaveValor;
    }

    public void setChaveValor(String[] chave_valor) {
        this.chaveValor = chave_valor;
    }

    public String[] getValor() {
        // Same field as getChaveValor; setValor(null) switches the form back to insertion.
        return chaveValor;
    }

    public void setValor(String[] valor) {
        this.chaveValor = valor;
    }

    public boolean isInsercao() {
        return chaveValor == null;
    }

    public String getUltimaMsgErro() {
        return ultimaMsgErro;
    }

    public Connection getTransacao() {
        return transacao;
    }

    public void setTransacao(Connection transacao) {
        // The old connection is closed only when this form opened it and it is being replaced by a
        // different one, so passing the same connection again keeps it open.
        if (transacaoPropria && this.transacao != null && this.transacao != transacao) {
            try {
                this.transacao.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        this.transacao = transacao;
        // From here on the connection belongs to the caller, and fechar will not close it.
        this.transacaoPropria = false;
    }

    /** Abre uma nova transação para o cadastro. */
    public void novaTransacao() {
        transacao = acesso.novaTransacao();
        transacaoPropria = true;
    }

    /** Validação antes de gravar; false cancela a gravação. */
    protected boolean salvar() {
        return true;
    }

    protected void antesInserir() {
    }

    protected void aposInserir() {
    }

    protected void antesAlterar() {
    }

    protected void aposAlterar() {
    }

    /** Colunas gravadas só na inserção: CampoValor(valor, coluna). */
    protected CampoValor[] camposExtrasInserir() {
        // Null means there are no extra columns; null entries inside the array are also skipped.
        return null;
    }

    /** Colunas gravadas na inserção e na alteração: CampoValor(valor, coluna). */
    protected CampoValor[] camposExtrasSalvar() {
        return null;
    }

    /** Preenche os campos com o registro da chave. */
    public void inserirValoresCampos() {
        carregar(false);
    }

    /** Preenche os campos com o registro da chave; travarRegistro bloqueia o registro na transação. */
    public void preencherCampos(boolean travarRegistro) {
        carregar(travarRegistro);
    }

    /**
     * Grava o registro: insere quando não há chave, senão altera o registro da chave. Confirma a
     * transação do cadastro. Em falha devolve false e guarda a mensagem em getUltimaMsgErro.
     */
    public boolean aplicar() {
        ultimaMsgErro = null;
        // salvar runs before any hook or SQL; when it returns false, ultimaMsgErro stays null,
        // which separates a validation stop from a database failure.
        if (!salvar()) {
            return false;
        }
        // The mode is fixed before the hooks run, so an antesInserir that sets a key still leads
        // to an INSERT.
        boolean insercao = isInsercao();
        try {
            // Column types are read from the table metadata so that text can be converted and
            // dates bound with the column's JDBC type.
            Map<String, Integer> colunas = colunasTabela();
            Map<String, Object> valores;
            String sql;
            List<Object> parametros = new ArrayList<Object>();
            if (insercao) {
                antesInserir();
                valores = valoresGravar(colunas, true);
                StringBuilder nomes = new StringBuilder();
                StringBuilder marcas = new StringBuilder();
                for (Map.Entry<String, Object> e : valores.entrySet()) {
                    // Null values are left out of the column list, so those columns get what the
                    // table gives omitted columns; for example {CODIGO=5, NOME=null, DATA=d}
                    // produces INSERT INTO T (CODIGO, DATA) VALUES (?, ?).
                    if (e.getValue() == null) {
                        continue;
                    }
                    nomes.append(nomes.length() == 0 ? "" : ", ").append(e.getKey());
                    marcas.append(marcas.length() == 0 ? "?" : ", ?");
                    // Parameters are added in the order of the placeholders. colunas.get is null
                    // for an extra column missing from the table, and paraJdbc then binds a plain
                    // date as java.sql.Date.
                    parametros.add(paraJdbc(e.getValue(), colunas.get(e.getKey())));
                }
                sql = "INSERT INTO " + tabela + " (" + nomes + ") VALUES (" + marcas + ")";
            } else {
                antesAlterar();
                valores = valoresGravar(colunas, false);
                StringBuilder sets = new StringBuilder();
                // Unlike insertion, null values are kept here, so a cleared field sets its column
                // to NULL.
                for (Map.Entry<String, Object> e : valores.entrySet()) {
                    sets.append(sets.length() == 0 ? "" : ", ").append(e.getKey()).append(" = ?");
                    parametros.add(paraJdbc(e.getValue(), colunas.get(e.getKey())));
                }
                // condicaoChave appends the key values after the SET values, which matches the
                // placeholder order of SET ... WHERE.
                sql = "UPDATE " + tabela + " SET " + sets + " WHERE " + condicaoChave(parametros);
            }
            PreparedStatement ps = transacao.prepareStatement(sql);
            try {
                for (int i = 0; i < parametros.size(); i++) {
                    ps.setObject(i + 1, parametros.get(i));
                }
                int n = ps.executeUpdate();
                // Exactly one row must change. Zero rows (key not found) or several (a key
                // matching more than one row) rolls back the whole transaction, including any
                // other uncommitted work on the connection.
                if (n != 1) {
                    transacao.rollback();
                    ultimaMsgErro = "Registros afetados: " + n + ". Um registro era esperado.";
                    return false;
                }
            } finally {
                ps.close();
            }
            // The commit covers everything done on this connection since its last commit,
            // including work by other code sharing it through setTransacao.
            transacao.commit();
        } catch (IllegalArgumentException ex) {
            // data digitada inválida (Util.parseBrStrToDate)
            ultimaMsgErro = ex.getMessage();
            return false;
        } catch (SQLException ex) {
            // The message is kept for getUltimaMsgErro; a failure of the rollback itself is only
            // printed.
            ex.printStackTrace();
            ultimaMsgErro = ex.getMessage();
            try {
                transacao.rollback();
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }
            return false;
        }
        // The after-hooks run only after a successful commit, and exceptions thrown by them are
        // not caught here.
        if (insercao) {
            aposInserir();
        } else {
            aposAlterar();
        }
        return true;
    }

    /** SQL de inserção do registro da tela, com os valores escritos no texto. */
    public String gerarSqlInsercao() {
        // Reads the same values as aplicar, but neither salvar nor antesInserir is called, and
        // nothing is executed.
        Map<String, Object> valores = valoresGravar(colunasTabela(), true);
        StringBuilder nomes = new StringBuilder();
        StringBuilder literais = new StringBuilder();
        for (Map.Entry<String, Object> e : valores.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            nomes.append(nomes.length() == 0 ? "" : ", ").append(e.getKey());
            // literal() writes numbers bare, dates as 'yyyy-MM-dd' and text quoted by
            // Util.quotarStr.
            literais.append(literais.length() == 0 ? "" : ", ").append(literal(e.getValue()));
        }
        return "INSERT INTO " + tabela + " (" + nomes + ") VALUES (" + literais + ")";
    }

    /** SQL de alteração do registro da chave, com os valores escritos no texto. */
    public String gerarSqlAlteracao() {
        Map<String, Object> valores = valoresGravar(colunasTabela(), false);
        StringBuilder sets = new StringBuilder();
        for (Map.Entry<String, Object> e : valores.entrySet()) {
            sets.append(sets.length() == 0 ? "" : ", ").append(e.getKey()).append(" = ").append(literal(e.getValue()));
        }
        StringBuilder where = new StringBuilder();
        // Key values are appended as stored because they are already literals; for example keys
        // {ID, TIPO} with {"7", "'A'"} give ID = 7 AND TIPO = 'A'.
        for (int i = 0; i < chavePrimaria.campos.size(); i++) {
            where.append(i == 0 ? "" : " AND ").append(chavePrimaria.campos.get(i)).append(" = ").append(chaveValor[i]);
        }
        return "UPDATE " + tabela + " SET " + sets + " WHERE " + where;
    }

    public String getSqlInsercao() {
        return gerarSqlInsercao();
    }

    public String getSqlAlteracao() {
        return gerarSqlAlteracao();
    }

    /** Tira o cadastro do painel que o contém e encerra a transação aberta por ele. */
    public void fechar() {
        // The panel is hidden, then removed from its parent, and the parent is laid out and
        // repainted so the space is freed.
        setVisible(false);
        Container pai = getParent();
        if (pai != null) {
            pai.remove(this);
            pai.revalidate();
            pai.repaint();
        }
        // Only a connection opened by this form is closed; one given through setTransacao stays
        // open for its owner.
        if (transacaoPropria && transacao != null) {
            try {
                if (!transacao.isClosed()) {
                    transacao.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /** Seleciona no combo o item cujo valor é id; nenhum item quando não há. */
    public static void selecionarItemCombo(JComboBox combo, Object id) {
        // Items are compared through valorItem and trimmed toString, so the Integer 5 matches the
        // text "5 "; a null id never matches.
        for (int i = 0; i < combo.getItemCount(); i++) {
            Object v = valorItem(combo.getItemAt(i));
            if (v != null && id != null && v.toString().trim().equals(id.toString().trim())) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        // -1 clears the selection when no item matches.
        combo.setSelectedIndex(-1);
    }

    private void carregar(boolean travarRegistro) {
        ultimaMsgErro = null;
        // Nothing is loaded while inserting, and the fields keep their current contents.
        if (chaveValor == null) {
            return;
        }
        List<Object> parametros = new ArrayList<Object>();
        // The lock clause is appended after the key condition only when travarRegistro is set.
        String sql = "SELECT * FROM " + tabela + " WHERE " + condicaoChave(parametros) + (travarRegistro ? " WITH LOCK" : "");
        try {
            PreparedStatement ps = transacao.prepareStatement(sql);
            try {
                for (int i = 0; i < parametros.size(); i++) {
                    ps.setObject(i + 1, parametros.get(i));
                }
                ResultSet rs = ps.executeQuery();
                // A missing row is reported through ultimaMsgErro, not by an exception, and the
                // fields stay unchanged.
                if (!rs.next()) {
                    ultimaMsgErro = "Registro não encontrado.";
                    return;
                }
                ResultSetMetaData md = rs.getMetaData();
                Map<String, Object> registro = new LinkedHashMap<String, Object>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    // Labels are upper-cased so that component and internal names match in any
                    // case; a repeated label keeps its last value.
                    registro.put(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
                }
                // Only components named after a returned column are written.
                for (Component c : camposTela(registro.keySet())) {
                    escreverCampo(c, registro.get(c.getName().toUpperCase()));
                }
                for (eddydata.sql.CampoValor c : camposInternos) {
                    // Internal fields whose column is not in the result keep their previous value.
                    if (registro.containsKey(c.getCampo().toUpperCase())) {
                        c.setValor(registro.get(c.getCampo().toUpperCase()));
                    }
                }
            } finally {
                ps.close();
            }
        } catch (SQLException ex) {
            // SQL failures here are rethrown as unchecked exceptions, unlike aplicar, which
            // returns false.
            throw new RuntimeException(ex);
        }
    }

    /** "K1 = ? AND K2 = ?", com os valores da chave acrescentados a parametros. */
    private String condicaoChave(List<Object> parametros) {
        StringBuilder sb = new StringBuilder();
        // Example: keys {ID, NOME} with {"10", "'D''AVILA'"} give "ID = ? AND NOME = ?" and the
        // String parameters "10" and "D'AVILA".
        for (int i = 0; i < chavePrimaria.campos.size(); i++) {
            sb.append(i == 0 ? "" : " AND ").append(chavePrimaria.campos.get(i)).append(" = ?");
            parametros.add(desquotar(chaveValor[i]));
        }
        return sb.toString();
    }

    /** Valor SQL da chave ('texto' ou número) de volta ao valor puro. */
    private static String desquotar(String literal) {
        if (literal == null) {
            return null;
        }
        String s = literal.trim();
        // Only a value wrapped in single quotes is unwrapped, and doubled quotes inside it become
        // single ones; a bare number like " 42" comes back trimmed as "42".
        if (s.length() >= 2 && s.startsWith("'") && s.endsWith("'")) {
            return s.substring(1, s.length() - 1).replace("''", "'");
        }
        return s;
    }

    /** Colunas da tabela (nome em maiúsculas) e seus tipos. */
    private Map<String, Integer> colunasTabela() {
        Map<String, Integer> colunas = new LinkedHashMap<String, Integer>();
        try {
            // WHERE 1 = 0 matches no row, so only the metadata is read.
            ResultSet rs = transacao.createStatement().executeQuery("SELECT * FROM " + tabela + " WHERE 1 = 0");
            try {
                ResultSetMetaData md = rs.getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    colunas.put(md.getColumnLabel(i).toUpperCase(), md.getColumnType(i));
                }
            } finally {
                // Closing the statement also closes its result set.
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return colunas;
    }

    /** Componentes de valor dos painéis cujo nome é uma das colunas. */
    private List<Component> camposTela(java.util.Set<String> colunas) {
        List<Component> out = new ArrayList<Component>();
        for (Container c : containers) {
            juntarCampos(c, colunas, out);
        }
        return out;
    }

    private static void juntarCampos(Container pai, java.util.Set<String> colunas, List<Component> out) {
        for (Component c : pai.getComponents()) {
            // Text components and combos with a matching name are collected; any other container
            // is searched recursively, so fields in nested panels are found.
            boolean campo = c instanceof JTextComponent || c instanceof JComboBox;
            if (campo && c.getName() != null && colunas.contains(c.getName().toUpperCase())) {
                out.add(c);
            } else if (c instanceof Container) {
                juntarCampos((Container) c, colunas, out);
            }
        }
    }

    /** Coluna -> valor a gravar: campos da tela, campos internos e os campos extras. */
    private Map<String, Object> valoresGravar(Map<String, Integer> colunas, boolean insercao) {
        Map<String, Object> valores = new LinkedHashMap<String, Object>();
        // Precedence by order of writing: screen fields, then internal fields, then insertion-only
        // extras, then extras for both modes, each later source overwriting the same column.
        for (Component c : camposTela(colunas.keySet())) {
            String coluna = c.getName().toUpperCase();
            // The type is never null here, because camposTela returns only components whose
            // upper-cased name is a key of colunas.
            valores.put(coluna, lerCampo(c, colunas.get(coluna)));
        }
        for (eddydata.sql.CampoValor c : camposInternos) {
            valores.put(c.getCampo().toUpperCase(), c.getValor());
        }
        if (insercao) {
            juntarExtras(valores, camposExtrasInserir());
        }
        juntarExtras(valores, camposExtrasSalvar());
        return valores;
    }

    private static void juntarExtras(Map<String, Object> valores, CampoValor[] extras) {
        if (extras == null) {
            return;
        }
        for (CampoValor c : extras) {
            if (c != null) {
                valores.put(c.getCampo().toUpperCase(), c.getValor());
            }
        }
    }

    private static boolean tipoData(int tipo) {
        return tipo == Types.DATE || tipo == Types.TIMESTAMP || tipo == Types.TIME;
    }

    /** Se o tipo JDBC da coluna é numérico (inteiro ou decimal). */
    public static boolean tipoNumero(int tipo) {
        switch (tipo) {
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                return true;
            default:
                return false;
        }
    }

    /**
     * A CampoValor item gives its campo, a Valor item gives its valor, and any other item,
     * including null, is used as it is.
     */
    private static Object valorItem(Object item) {
        if (item instanceof CampoValor) {
            return ((CampoValor) item).getCampo();
        }
        if (item instanceof Valor) {
            return ((Valor) item).getValor();
        }
        return item;
    }

    /** Valor do componente, convertido para o tipo da coluna; campo vazio dá null. */
    private static Object lerCampo(Component c, int tipo) {
        // Combos ignore the column type: the value of the selected item goes to SQL unchanged, or
        // null when nothing is selected.
        if (c instanceof JComboBox) {
            return valorItem(((JComboBox) c).getSelectedItem());
        }
        String texto = ((JTextComponent) c).getText();
        // A numeric field on a numeric column supplies its own parsed number, and blank text gives
        // null.
        if (c instanceof EddyNumericField && tipoNumero(tipo)) {
            return texto.trim().length() == 0 ? null : ((EddyNumericField) c).getNumberValue();
        }
        if (tipoData(tipo)) {
            // Text with no digits, such as an empty date mask, counts as empty; otherwise
            // Util.parseBrStrToDate converts it, and the IllegalArgumentException from an invalid
            // date is caught by aplicar.
            if (texto.replaceAll("[^0-9]", "").length() == 0) {
                return null;
            }
            return Util.parseBrStrToDate(texto.trim());
        }
        if (c instanceof EddyFormattedTextField) {
            String mascara = ((EddyFormattedTextField) c).getMask();
            if (mascara != null && mascara.length() != 0) {
                // Mask characters are stripped before the emptiness check and the number parsing.
                texto = Util.desmascarar(mascara, texto);
            }
        }
        if (texto.trim().length() == 0) {
            return null;
        }
        if (tipoNumero(tipo)) {
            String numero = texto.trim();
            // A comma marks the Brazilian format: "1.234,56" becomes "1234.56". Without a comma
            // dots stay decimal points, so "1.234" is 1.234.
            if (numero.indexOf(',') >= 0) {
                numero = numero.replace(".", "").replace(',', '.');
            }
            try {
                return new BigDecimal(numero);
            } catch (NumberFormatException ex) {
                // A number that still cannot be parsed is passed on as the original text.
                return texto;
            }
        }
        return texto;
    }

    /**
     * Order matters: combos first, then numbers into numeric fields, then null as empty text.
     * Dates are shown through Util.parseSqlToBrDate, and BigDecimal uses toPlainString, so 1E+3
     * shows as 1000.
     */
    private static void escreverCampo(Component c, Object valor) {
        if (c instanceof JComboBox) {
            selecionarItemCombo((JComboBox) c, valor);
        } else if (c instanceof EddyNumericField && valor instanceof Number) {
            ((EddyNumericField) c).setValue(valor);
        } else if (valor == null) {
            ((JTextComponent) c).setText("");
        } else if (valor instanceof Date) {
            ((JTextComponent) c).setText(Util.parseSqlToBrDate((Date) valor));
        } else {
            ((JTextComponent) c).setText(valor instanceof BigDecimal ? ((BigDecimal) valor).toPlainString() : valor.toString());
        }
    }

    /** Datas do java.util viram datas JDBC do tipo da coluna. */
    private static Object paraJdbc(Object valor, Integer tipo) {
        // java.sql.Date and Timestamp pass unchanged. Other Date values become a Timestamp for
        // TIMESTAMP columns and a java.sql.Date otherwise, which includes unknown columns.
        if (valor instanceof Date && !(valor instanceof java.sql.Date) && !(valor instanceof Timestamp)) {
            long t = ((Date) valor).getTime();
            return tipo != null && tipo == Types.TIMESTAMP ? new Timestamp(t) : new java.sql.Date(t);
        }
        return valor;
    }

    /** Valor escrito como literal SQL. */
    private static String literal(Object valor) {
        if (valor == null) {
            return "NULL";
        }
        if (valor instanceof BigDecimal) {
            return ((BigDecimal) valor).toPlainString();
        }
        if (valor instanceof Number) {
            return valor.toString();
        }
        // Timestamp is tested before Date because it is a subclass, and the Date branch would drop
        // the time.
        if (valor instanceof Timestamp) {
            return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) valor) + "'";
        }
        if (valor instanceof Date) {
            return "'" + new SimpleDateFormat("yyyy-MM-dd").format((Date) valor) + "'";
        }
        // Everything else, including text, is written as a quoted string by Util.quotarStr.
        return Util.quotarStr(valor.toString());
    }
}
