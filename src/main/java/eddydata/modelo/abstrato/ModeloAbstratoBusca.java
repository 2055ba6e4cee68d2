package eddydata.modelo.abstrato;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * TELA DE LISTAGEM E BUSCA DOS REGISTROS DE UMA TABELA. A subclasse dá a tabela, o SQL da grade,
 * as colunas, os campos de filtro e de ordenação e a chave primária; inserir e alterar costumam
 * trocar a grade por um cadastro (exibirGrid(false) e add(cad)), removido de volta pelo callback
 * do cadastro.
 */
public abstract class ModeloAbstratoBusca extends JPanel {

    /** Linhas colocadas na grade de cada vez quando os itens são exibidos parcialmente. */
    private static final int BLOCO = 100;

    /**
     * Cálculo feito sobre a grade depois de preenchida (por exemplo, cores das linhas). Os dados
     * das colunas do SQL que não aparecem na grade são lidos em getExtraSqlData.
     */
    public abstract static class CalcularGrid {

        /**
         * One map per SQL row, indexed like the grid rows and keyed by upper-case label. It is
         * replaced on every search and holds pending rows too.
         */
        private List<Map<String, Object>> extraSqlData = new ArrayList<Map<String, Object>>();

        /** Valor da coluna do SQL, pelo nome, na linha da grade. */
        public Object getExtraSqlData(int linha, String coluna) {
            // An unknown column gives null; a row beyond the data throws
            // IndexOutOfBoundsException.
            return extraSqlData.get(linha).get(coluna.toUpperCase());
        }

        /** listColunas: nomes das colunas do SQL. */
        public abstract void calcular(EddyTableModel etm, List listColunas);
    }

    private final Acesso acesso;
    private Connection transacao;
    private CalcularGrid calcularGrid;
    private boolean exibirItensParcialmente;
    /**
     * One String[] per SQL row, at the same index as its grid row. It covers all rows, including
     * those still pending.
     */
    private final List chaveValor = new ArrayList();
    /**
     * Rows already read but not yet placed in the grid. It stays empty unless partial display is
     * on.
     */
    private List<Object[]> linhasPendentes = new ArrayList<Object[]>();
    private List<String> colunasSql = new ArrayList<String>();
    private final List<EddyTableModel.Column> colunasGrid = new ArrayList<EddyTableModel.Column>();

    protected JPanel pnlMenuPrincipal;
    protected JTextField txtBuscar;
    protected JComboBox txtFiltrar;
    protected JComboBox txtOrdenar;
    protected JTable tblListagem;
    protected EddyTableModel eddyModel;
    private final JPanel pnlMenuPadrao;
    private final JPanel pnlGrid;
    private final JScrollPane scrlListagem;

    public ModeloAbstratoBusca(Acesso acesso, String titulo) {
        this.acesso = acesso;
        // The screen uses this transaction for reading and removing, and subclasses can use it
        // too. fechar closes it.
        this.transacao = acesso.novaTransacao();
        setBackground(Color.WHITE);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        JPanel pnlTopo = new PainelFixo(new FlowLayout(FlowLayout.LEFT));
        pnlTopo.setBackground(new Color(0, 102, 204));
        JLabel lblTitulo = new JLabel(titulo);
        lblTitulo.setForeground(Color.WHITE);
        lblTitulo.setFont(new Font("Dialog", Font.BOLD, 12));
        pnlTopo.add(lblTitulo);
        add(pnlTopo);

        pnlMenuPrincipal = new PainelFixo(new FlowLayout(FlowLayout.LEFT));
        pnlMenuPrincipal.setBackground(Color.WHITE);
        pnlMenuPadrao = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        pnlMenuPadrao.setBackground(Color.WHITE);
        pnlMenuPadrao.add(criarBotao("Inserir", 'I', new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                inserir();
            }
        }));
        pnlMenuPadrao.add(criarBotao("Alterar", 'A', new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                alterar();
            }
        }));
        pnlMenuPadrao.add(criarBotao("Remover", 'R', new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removerSelecionado();
            }
        }));
        pnlMenuPadrao.add(criarBotao("Fechar", 'F', new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fechar();
            }
        }));
        pnlMenuPrincipal.add(pnlMenuPadrao);
        add(pnlMenuPrincipal);

        JPanel pnlBusca = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlBusca.setBackground(Color.WHITE);
        txtBuscar = new JTextField(20);
        // These abstract methods run inside this constructor, before the subclass's own field
        // initializers. They must not depend on subclass fields.
        txtFiltrar = new JComboBox(nomes(getFiltrarNomes()));
        txtOrdenar = new JComboBox(nomes(getOrdenarNomes()));
        pnlBusca.add(new JLabel("Buscar:"));
        pnlBusca.add(txtBuscar);
        pnlBusca.add(new JLabel("Filtrar por:"));
        pnlBusca.add(txtFiltrar);
        pnlBusca.add(new JLabel("Ordenar por:"));
        pnlBusca.add(txtOrdenar);
        ActionListener buscar = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                preencherGrid();
            }
        };
        pnlBusca.add(criarBotao("Buscar", 'B', buscar));
        txtBuscar.addActionListener(buscar);
        // Choosing another order runs the search again.
        txtOrdenar.addActionListener(buscar);

        eddyModel = new EddyTableModel();
        for (String nome : getGridColunas()) {
            EddyTableModel.Column c = new EddyTableModel.Column();
            c.setColumn(nome);
            c.setAlign(JLabel.LEFT);
            // Type and alignment are only a starting point. Each search replaces them with the SQL
            // column types.
            c.setDataType(Types.VARCHAR);
            eddyModel.addColumn(c);
            colunasGrid.add(c);
        }
        tblListagem = new JTable(eddyModel);
        tblListagem.setFont(new Font("Dialog", Font.PLAIN, 11));
        // A null or short array leaves the remaining columns at their default width.
        int[] tamanhos = getGridColunasTamanho();
        for (int i = 0; i < tblListagem.getColumnModel().getColumnCount(); i++) {
            tblListagem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            if (tamanhos != null && i < tamanhos.length) {
                tblListagem.getColumnModel().getColumn(i).setPreferredWidth(tamanhos[i]);
            }
        }
        tblListagem.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && tblListagem.getSelectedRow() != -1) {
                    alterar();
                }
            }
        });
        scrlListagem = new JScrollPane(tblListagem);
        scrlListagem.getViewport().setBackground(Color.WHITE);
        // Exibição parcial: chegando ao fim da grade (ou sobrando espaço nela), entra o próximo bloco.
        scrlListagem.getViewport().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JViewport v = scrlListagem.getViewport();
                // The next block loads when the bottom of the visible area reaches the table's
                // end. With the view at 1500, a height of 500 and a table of 2000, it fires.
                if (!linhasPendentes.isEmpty()
                        && v.getViewPosition().y + v.getExtentSize().height >= tblListagem.getPreferredSize().height) {
                    exibirProximoBloco();
                }
            }
        });

        pnlGrid = new JPanel(new BorderLayout());
        pnlGrid.setBackground(Color.WHITE);
        pnlGrid.add(pnlBusca, BorderLayout.NORTH);
        pnlGrid.add(scrlListagem, BorderLayout.CENTER);
        add(pnlGrid);
    }

    /** Painel que não cresce na vertical dentro do BoxLayout da tela. */
    private static class PainelFixo extends JPanel {

        PainelFixo(FlowLayout layout) {
            super(layout);
        }

        @Override
        public Dimension getMaximumSize() {
            // Width is unlimited but height is fixed at the preferred size, so the BoxLayout gives
            // the extra height to the grid.
            return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
        }
    }

    private static JButton criarBotao(String texto, char mnemonico, ActionListener acao) {
        JButton b = new JButton(texto);
        b.setBackground(new Color(204, 204, 204));
        b.setFont(new Font("Dialog", Font.PLAIN, 11));
        b.setMnemonic(mnemonico);
        b.addActionListener(acao);
        return b;
    }

    private static String[] nomes(String[] nomes) {
        // Null gives an empty combo.
        return nomes == null ? new String[0] : nomes;
    }

    // ---- o que a subclasse informa ----

    /** Condições do WHERE da grade (sem a palavra WHERE). */
    protected abstract String condicoesSqlGrid();

    protected abstract void inserir();

    protected abstract void alterar();

    protected abstract String getTabela();

    /** Títulos das colunas exibidas: as primeiras colunas do SQL da grade. */
    protected abstract String[] getGridColunas();

    /** SELECT ... FROM ... da grade, sem WHERE; as colunas da chave vêm depois das exibidas. */
    protected abstract String getGridSql();

    protected abstract int[] getGridColunasTamanho();

    protected abstract String[] getFiltrarNomes();

    protected abstract String[] getFiltrarCampos();

    /** Tipos (java.sql.Types) dos campos de filtro; ausente vale como texto. */
    protected abstract int[] getFiltrarTipo();

    protected abstract String[] getOrdenarNomes();

    protected abstract String[] getOrdenarCampos();

    /** Colunas do SQL da grade que formam a chave de cada linha. */
    protected abstract String[] getChavePrimaria();

    /** Chamado antes de remover a linha; true deixa a tela apagar o registro da tabela. */
    protected abstract boolean remover(String[] chave);

    /** Chamado quando a tela é fechada. */
    protected abstract void aoFechar();

    protected String[] getGridColunasExtras() {
        return null;
    }

    /** GROUP BY (com a palavra) colocado entre o WHERE e o ORDER BY, ou null. */
    protected String getOrderGroupBy() {
        return null;
    }

    protected void antesRemover(String[] chave) {
    }

    protected void aposRemover(String[] chave) {
    }

    /** Abre o cadastro da operação; as subclasses que usam o chamam de inserir e alterar. */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
    }

    // ---- grade ----

    public Connection getTransacao() {
        return transacao;
    }

    public EddyTableModel getEddyTableModel() {
        return eddyModel;
    }

    public JTable getTabelaListagem() {
        return tblListagem;
    }

    public void setCalcularGrid(CalcularGrid calcularGrid) {
        this.calcularGrid = calcularGrid;
    }

    public void addExternalFilter(EddyTableModel.ExternalFilter filtro) {
        eddyModel.addExternalFilter(filtro);
    }

    /** Com true a grade recebe as linhas aos poucos, conforme é rolada até o fim. */
    public void setExibirItensParcialmente(boolean exibirItensParcialmente) {
        this.exibirItensParcialmente = exibirItensParcialmente;
    }

    /** Acrescenta um submenu ao menu principal da tela. */
    public void addSubmenu(Container submenu) {
        pnlMenuPrincipal.add(submenu);
        pnlMenuPrincipal.revalidate();
    }

    public void exibirGrid(boolean exibir) {
        pnlGrid.setVisible(exibir);
        revalidate();
        repaint();
    }

    /** Exibe ou esconde os botões padrão (Inserir, Alterar, Remover, Fechar). */
    public void exibirMenuPadrao(boolean exibir) {
        pnlMenuPadrao.setVisible(exibir);
    }

    /** SQL da grade com as condições, o filtro digitado, o agrupamento e a ordenação escolhida. */
    protected String getSql() {
        StringBuilder where = new StringBuilder();
        String cond = condicoesSqlGrid();
        if (cond != null && cond.trim().length() != 0) {
            where.append(cond);
        }
        String filtro = getFiltro();
        if (filtro != null) {
            where.append(where.length() == 0 ? "" : " AND ").append(filtro);
        }
        StringBuilder sql = new StringBuilder(getGridSql());
        if (where.length() != 0) {
            sql.append("\nWHERE ").append(where);
        }
        // Placed after WHERE and before ORDER BY, the order SQL requires.
        if (getOrderGroupBy() != null) {
            sql.append("\n").append(getOrderGroupBy());
        }
        String[] ordenar = getOrdenarCampos();
        int i = txtOrdenar.getSelectedIndex();
        // An index out of range or a null entry leaves the SQL without ORDER BY.
        if (ordenar != null && i >= 0 && i < ordenar.length && ordenar[i] != null) {
            sql.append("\nORDER BY ").append(ordenar[i]);
        }
        return sql.toString();
    }

    /**
     * Condição do texto de busca sobre o campo escolhido em txtFiltrar, escrita com o valor no
     * texto do SQL: "CAMPO = 10" (número), "CAMPO = '2024-01-31'" (data dd/mm/aaaa) ou
     * "UPPER(CAMPO) LIKE '%TEXTO%'". Null quando não há busca ou o valor não serve ao tipo.
     */
    private String getFiltro() {
        String texto = txtBuscar.getText();
        String[] campos = getFiltrarCampos();
        int i = txtFiltrar.getSelectedIndex();
        if (texto.trim().length() == 0 || campos == null || i < 0 || i >= campos.length || campos[i] == null) {
            return null;
        }
        int[] tipos = getFiltrarTipo();
        // A missing type, or an array that is too short, counts as text.
        int tipo = tipos != null && i < tipos.length ? tipos[i] : Types.VARCHAR;
        if (ModeloCadastro.tipoNumero(tipo)) {
            String numero = texto.trim();
            if (numero.indexOf(',') >= 0) {
                // "1.234,56" becomes 1234.56. Text without a comma, such as "1.5", is taken as
                // written.
                numero = numero.replace(".", "").replace(',', '.');
            }
            try {
                return campos[i] + " = " + new BigDecimal(numero).toPlainString();
            } catch (NumberFormatException ex) {
                // If the text is not a number, no filter is applied and only condicoesSqlGrid
                // limits the rows.
                return null;
            }
        }
        if (tipo == Types.DATE || tipo == Types.TIMESTAMP) {
            try {
                SimpleDateFormat br = new SimpleDateFormat("dd/MM/yyyy");
                // Parsing is not lenient, so an impossible day such as 31 February is rejected
                // instead of rolling into the next month.
                br.setLenient(false);
                Date data = br.parse(texto.trim());
                return campos[i] + " = '" + new SimpleDateFormat("yyyy-MM-dd").format(data) + "'";
            } catch (java.text.ParseException ex) {
                return null;
            }
        }
        // Matches text contained anywhere, ignoring case. A % or _ typed in the search acts as a
        // LIKE wildcard.
        return "UPPER(" + campos[i] + ") LIKE " + Util.quotarStr("%" + texto.trim().toUpperCase() + "%");
    }

    /** Lê a grade de novo com o SQL de getSql. */
    public void preencherGrid() {
        // Keys and rows go into new lists first, so a failed search leaves the grid and the keys
        // as they were.
        List novasChaves = new ArrayList();
        linhasPendentes = new ArrayList<Object[]>();
        List<Object[]> linhas = new ArrayList<Object[]>();
        List<Map<String, Object>> extras = new ArrayList<Map<String, Object>>();
        try {
            List<Integer> tipos = new ArrayList<Integer>();
            // Only the first getColumnCount SQL columns go into the grid rows. The rest remain
            // available in extras and keys.
            colunasSql = ler(transacao, getSql(), eddyModel.getColumnCount(), getChavePrimaria(), linhas, novasChaves, extras, tipos);
            // Types match by position, because the grid columns are the first SQL columns. Numeric
            // columns are right-aligned.
            for (int i = 0; i < colunasGrid.size() && i < tipos.size(); i++) {
                colunasGrid.get(i).setDataType(tipos.get(i));
                colunasGrid.get(i).setAlign(ModeloCadastro.tipoNumero(tipos.get(i)) ? JLabel.RIGHT : JLabel.LEFT);
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao buscar os registros.", ex);
            return;
        }
        chaveValor.clear();
        chaveValor.addAll(novasChaves);
        if (calcularGrid != null) {
            calcularGrid.extraSqlData = extras;
        }
        eddyModel.clearRows();
        // Only results with more than BLOCO rows are split: 250 rows show 100 now and leave 150
        // pending.
        if (exibirItensParcialmente && linhas.size() > BLOCO) {
            linhasPendentes = new ArrayList<Object[]>(linhas.subList(BLOCO, linhas.size()));
            linhas = linhas.subList(0, BLOCO);
        }
        adicionarLinhas(eddyModel, linhas);
        eddyModel.fireTableDataChanged();
        if (calcularGrid != null) {
            // calcular sees only the rows shown so far, and it runs again after every block.
            calcularGrid.calcular(eddyModel, colunasSql);
        }
    }

    public void atualizarGrid() {
        preencherGrid();
    }

    private void exibirProximoBloco() {
        int n = Math.min(BLOCO, linhasPendentes.size());
        adicionarLinhas(eddyModel, linhasPendentes.subList(0, n));
        // Copied so the pending list does not remain a view of the old one. After one block, 150
        // pending rows become 50.
        linhasPendentes = new ArrayList<Object[]>(linhasPendentes.subList(n, linhasPendentes.size()));
        eddyModel.fireTableDataChanged();
        if (calcularGrid != null) {
            calcularGrid.calcular(eddyModel, colunasSql);
        }
    }

    /**
     * Preenche a grade com as linhas do SQL: as primeiras colunas do SQL vão para as colunas da
     * grade (datas como dd/mm/aaaa) e, para cada linha, chaveValor recebe um String[] com os
     * valores das colunas de chave prontos para SQL (textos entre aspas).
     */
    public static void preencherGrid(Acesso acesso, EddyTableModel eddyModel, String sql, String[] chave, List chaveValor) {
        // Reads through acesso.getConexao, not a screen transaction, and runs no CalcularGrid.
        preencherGrid(acesso.getConexao(), eddyModel, sql, chave, null, chaveValor);
    }

    /** Como o outro preencherGrid, numa conexão dada; calcularGrid, se houver, roda no fim. */
    public static void preencherGrid(Connection conexao, EddyTableModel eddyModel, String sql, String[] chave,
            CalcularGrid calcularGrid, List chaveValor) {
        List<Object[]> linhas = new ArrayList<Object[]>();
        List<Map<String, Object>> extras = new ArrayList<Map<String, Object>>();
        List<String> colunas;
        try {
            // chaveValor is appended to, not cleared, so the caller must clear it before reading
            // again.
            colunas = ler(conexao, sql, eddyModel.getColumnCount(), chave, linhas, chaveValor, extras, new ArrayList<Integer>());
        } catch (SQLException ex) {
            // Unlike the instance method, failures are thrown unchecked and the grid is left
            // untouched.
            throw new RuntimeException(ex);
        }
        eddyModel.clearRows();
        adicionarLinhas(eddyModel, linhas);
        eddyModel.fireTableDataChanged();
        if (calcularGrid != null) {
            calcularGrid.extraSqlData = extras;
            calcularGrid.calcular(eddyModel, colunas);
        }
    }

    private static List<String> ler(Connection conexao, String sql, int nColunas, String[] chave, List<Object[]> linhas,
            List chaveValor, List<Map<String, Object>> extras, List<Integer> tipos) throws SQLException {
        List<String> colunas = new ArrayList<String>();
        PreparedStatement ps = conexao.prepareStatement(sql);
        try {
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                colunas.add(md.getColumnLabel(i).toUpperCase());
                tipos.add(md.getColumnType(i));
            }
            while (rs.next()) {
                Object[] linha = new Object[nColunas];
                // If the SQL has fewer columns than the grid, the extra cells stay null.
                for (int i = 0; i < nColunas && i < md.getColumnCount(); i++) {
                    Object v = rs.getObject(i + 1);
                    // Dates become display text here, while extras keep the original values.
                    linha[i] = v instanceof Date ? Util.parseSqlToBrDate((Date) v) : v;
                }
                linhas.add(linha);
                Map<String, Object> extra = new HashMap<String, Object>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    // When two SQL columns share a label, the first one's value is kept.
                    if (!extra.containsKey(colunas.get(i - 1))) {
                        extra.put(colunas.get(i - 1), rs.getObject(i));
                    }
                }
                extras.add(extra);
                if (chave != null && chaveValor != null) {
                    String[] valores = new String[chave.length];
                    for (int k = 0; k < chave.length; k++) {
                        // Key columns are looked up by label. A missing one throws and aborts the
                        // whole read.
                        Object v = rs.getObject(rs.findColumn(chave[k]));
                        // Null becomes the text null and numbers stay bare. Anything else is
                        // quoted with Util.quotarStr.
                        valores[k] = v == null ? "null" : v instanceof Number ? v.toString() : Util.quotarStr(v.toString());
                    }
                    chaveValor.add(valores);
                }
            }
        } finally {
            ps.close();
        }
        return colunas;
    }

    private static void adicionarLinhas(EddyTableModel eddyModel, List<Object[]> linhas) {
        for (Object[] linha : linhas) {
            EddyTableModel.Row r = eddyModel.addRow(false);
            for (int i = 0; i < linha.length; i++) {
                r.setCellData(i, linha[i]);
            }
        }
    }

    // ---- seleção ----

    public int getPosicaoSelecao() {
        return tblListagem.getSelectedRow();
    }

    /** Chave (valores prontos para SQL) da linha selecionada, ou null sem seleção. */
    public String[] getChaveSelecao() {
        int linha = tblListagem.getSelectedRow();
        // A selected row that has no key gives null, as if nothing were selected.
        if (linha == -1 || linha >= chaveValor.size()) {
            return null;
        }
        // Returns a copy, so callers cannot change the stored key.
        return ((String[]) chaveValor.get(linha)).clone();
    }

    /** Botão Remover: remover da subclasse, confirmação e exclusão do registro da tabela. */
    private void removerSelecionado() {
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }
        // The subclass is asked first. Its false, or the user declining, stops before anything is
        // written.
        if (!remover(chave) || !Util.confirmado("Deseja remover o registro selecionado?")) {
            return;
        }
        antesRemover(chave);
        String[] campos = getChavePrimaria();
        StringBuilder sql = new StringBuilder("DELETE FROM " + getTabela() + " WHERE ");
        for (int i = 0; i < campos.length; i++) {
            sql.append(i == 0 ? "" : " AND ").append(campos[i]).append(" = ?");
        }
        try {
            PreparedStatement ps = transacao.prepareStatement(sql.toString());
            try {
                for (int i = 0; i < chave.length; i++) {
                    // Strips the quotes as ModeloCadastro.desquotar does. Every value, numbers
                    // included, is bound as a string.
                    String v = chave[i].trim();
                    if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
                        v = v.substring(1, v.length() - 1).replace("''", "'");
                    }
                    ps.setString(i + 1, v);
                }
                ps.executeUpdate();
            } finally {
                ps.close();
            }
            transacao.commit();
        } catch (SQLException ex) {
            try {
                transacao.rollback();
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }
            Util.erro("Falha ao remover.", ex);
            return;
        }
        // aposRemover and the reload run only after a successful commit.
        aposRemover(chave);
        preencherGrid();
    }

    /** Tira a tela do painel que a contém e avisa a subclasse em aoFechar. */
    public void fechar() {
        Container pai = getParent();
        if (pai != null) {
            pai.remove(this);
            pai.revalidate();
            pai.repaint();
        }
        // aoFechar runs while the transaction is still open, so the subclass can still use it.
        aoFechar();
        try {
            transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
}
