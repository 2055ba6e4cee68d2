/*
 * Edits one ata de registro de preços and its item list. The header fields carry their column
 * names through setName, and the superclass receives the table and the four key columns. The
 * constructor loads the prazo combo and, on alteração, the fields, supplier name and items. Items
 * live only in mdlItens as formatted text until Salvar. Salvar validates, deletes and reinserts
 * every item of the ata, then calls aplicar for the header, all on the same transaction; a failure
 * at either step rolls it back. Every close, including Cancelar, notifies the optional callback.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.DlgBuscaFornecedor;
import comum.DlgBuscaMaterial;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Cadastro de uma ata de registro de preços (LICITACAO_ATAREGISTRO) e dos seus itens
 * (LICITACAO_ATAREGISTRO_ITEM), aberto pela busca de atas no lugar da grade. A chave é a da busca:
 * ata, órgão, exercício e fornecedor. Os itens são materiais do processo da ata (ou do catálogo,
 * sem processo), com quantidade e valor unitário; são regravados junto com a ata.
 */
public class AtaRegistroCadNew extends ModeloCadastro {

    /**
     * Used only for the prazo list, which is read through getMatrizPura rather than the cadastro
     * transaction.
     */
    private final Acesso acesso;
    private final String id_orgao;
    private final int id_exercicio;
    /**
     * Passed to the material search.
     */
    private final int id_estoque;
    /**
     * When 1, the material search and the item column use the material's description instead of
     * its name.
     */
    private final int usarDescricao;
    /**
     * Optional; fechar calls it on every close, after saving or cancelling.
     */
    private Callback callback;
    /*
     * Opções da busca para a execução da ata (CONTABIL_CONTRATO_EXEC), que esta tela não edita;
     * guardadas como recebidas.
     */
    private boolean exibirMensagemExecucao;
    private boolean bloquearExecucao;
    /**
     * Cells hold formatted strings; salvarItens parses them back, so display format and parsing
     * must stay in step.
     */
    private final EddyTableModel mdlItens = new EddyTableModel();

    public AtaRegistroCadNew(Acesso acesso, String[] chave, String id_orgao, int id_exercicio, int id_estoque, int usarDescricao) {
        super(acesso, "LICITACAO_ATAREGISTRO", new String[]{"ID_ATAREGISTRO", "ID_ORGAO", "ID_EXERCICIO", "ID_FORNECEDOR"}, chave);
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.id_estoque = id_estoque;
        this.usarDescricao = usarDescricao;
        // initComponents must run first: setRoot needs pnlCampos and iniciarTabela needs tblItens.
        initComponents();
        setRoot(pnlCampos);
        iniciarTabela();
        preencherPrazos();
        // The Valor items hold 0 and 1 for the INATIVA column; new atas start as "Não".
        cbInativa.addItem(new Valor(0, "Não"));
        cbInativa.addItem(new Valor(1, "Sim"));
        cbInativa.setSelectedIndex(0);
        if (!isInsercao()) {
            // Must run before the two loads below: preencherNomeFornecedor reads txtFornecedor and
            // preencherItens reads txtNumero through getNumero.
            inserirValoresCampos();
            preencherNomeFornecedor();
            preencherItens();
            // a chave da ata não muda na alteração
            txtNumero.setEditable(false);
            // The supplier is part of the key, so its field and search button are locked when
            // editing.
            txtFornecedor.setEditable(false);
            btnFornecedor.setEnabled(false);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setExibirMensagemExecucao(boolean exibirMensagemExecucao) {
        this.exibirMensagemExecucao = exibirMensagemExecucao;
    }

    public void setBloquearExecucao(boolean bloquearExecucao) {
        this.bloquearExecucao = bloquearExecucao;
    }

    private void iniciarTabela() {
        String[] colunas = {"Código", "Material", "Quantidade", "Valor Unitário"};
        int[] tamanhos = {70, 400, 80, 90};
        for (int i = 0; i < colunas.length; i++) {
            EddyTableModel.Column c = new EddyTableModel.Column();
            c.setColumn(colunas[i]);
            // The first two columns are left-aligned text; quantity and value are right-aligned.
            // All are VARCHAR because the cells hold formatted strings.
            c.setAlign(i < 2 ? SwingConstants.LEFT : SwingConstants.RIGHT);
            c.setDataType(Types.VARCHAR);
            mdlItens.addColumn(c);
        }
        tblItens.setModel(mdlItens);
        for (int i = 0; i < tamanhos.length; i++) {
            tblItens.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItens.getColumnModel().getColumn(i).setPreferredWidth(tamanhos[i]);
        }
    }

    private void preencherPrazos() {
        // Lists the prazos of the órgão. A row {3, "30 dias"} becomes the item "3 - 30 dias" with
        // the value "3".
        Vector matriz = acesso.getMatrizPura("SELECT ID_PRAZO, DESCRICAO FROM CONTABIL_CONTRATO_PRAZO WHERE ID_ORGAO = "
                + Util.quotarStr(id_orgao) + " ORDER BY ID_PRAZO");
        for (int i = 0; i < matriz.size(); i++) {
            Object[] linha = (Object[]) matriz.get(i);
            cbPrazo.addItem(new CampoValor(linha[0] + " - " + Util.extrairStr(linha[1]), linha[0].toString()));
        }
        // Index -1 leaves no prazo selected, so a new ata starts without one.
        cbPrazo.setSelectedIndex(-1);
    }

    private void preencherNomeFornecedor() {
        try {
            PreparedStatement ps = getTransacao().prepareStatement("SELECT NOME FROM FORNECEDOR WHERE ID_FORNECEDOR = ? AND ID_ORGAO = ?");
            try {
                ps.setInt(1, Util.extrairInteiro(txtFornecedor.getText()));
                ps.setString(2, id_orgao);
                ResultSet rs = ps.executeQuery();
                // An unknown supplier code leaves the label empty instead of failing.
                lblNomeFornecedor.setText(rs.next() ? rs.getString("NOME") : "");
            } finally {
                ps.close();
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao ler o fornecedor.", ex);
        }
    }

    private void preencherItens() {
        mdlItens.clearRows(false);
        try {
            // The LEFT JOIN keeps items whose material is missing from ESTOQUE_MATERIAL, with a
            // null name. Ordering by item id returns the rows in the order salvarItens numbered
            // them.
            PreparedStatement ps = getTransacao().prepareStatement("SELECT ARI.ID_MATERIAL, M.NOME, ARI.QUANTIDADE, ARI.VALOR \n"
                    + "FROM LICITACAO_ATAREGISTRO_ITEM ARI \n"
                    + "    LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = ARI.ID_MATERIAL \n"
                    + "WHERE ARI.ID_ATAREGISTRO = ? AND ARI.ID_ORGAO = ? AND ARI.ID_EXERCICIO = ? \n"
                    + "ORDER BY ARI.ID_ATAREGISTRO_ITEM");
            try {
                // The unmasked ata number is the value stored in ID_ATAREGISTRO.
                ps.setString(1, getNumero());
                ps.setString(2, id_orgao);
                ps.setInt(3, id_exercicio);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    adicionarItem(rs.getString("ID_MATERIAL"), rs.getString("NOME"), rs.getDouble("QUANTIDADE"), rs.getDouble("VALOR"));
                }
            } finally {
                ps.close();
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao ler os itens da ata.", ex);
        }
        mdlItens.fireTableDataChanged();
    }

    private void adicionarItem(String id_material, String nome, double quantidade, double valor) {
        EddyTableModel.Row r = mdlItens.addRow(false);
        // The code is masked as ###.####, which salvarItens removes again. The value goes through
        // parseSqlToBrFloat, which parseBrStrToDouble reads back when saving.
        r.setCellData(0, Util.mascarar("###.####", id_material));
        r.setCellData(1, nome);
        r.setCellData(2, Util.formatarDecimal("#,##0.####", quantidade));
        r.setCellData(3, Util.parseSqlToBrFloat(valor));
    }

    private String getNumero() {
        // Removes the ####/#### mask and trims, leaving up to eight characters; salvar requires
        // exactly eight.
        return Util.desmascarar(txtNumero.getMask(), txtNumero.getText()).trim();
    }

    /** Busca o fornecedor da ata e preenche o código e o nome. */
    private void btnFornecedorActionPerformed(ActionEvent evt) {
        // A null supplier from the search, meaning nothing was chosen, leaves both the code and
        // the name unchanged.
        DlgBuscaFornecedor dlg = new DlgBuscaFornecedor(getTransacao(), id_orgao, new DlgBuscaFornecedor.Callback() {
            public void acao(DlgBuscaFornecedor.Fornecedor fornecedor) {
                if (fornecedor != null) {
                    txtFornecedor.setText(String.valueOf(fornecedor.id_fornecedor));
                    lblNomeFornecedor.setText(fornecedor.nome);
                }
            }
        }, "", "Fornecedor da ata", false);
        dlg.setVisible(true);
    }

    /**
     * Acrescenta um item com a quantidade e o valor informados: o material vem da busca de
     * materiais, restrita aos itens do processo da ata quando ele está informado.
     */
    private void btnAdicionarItemActionPerformed(ActionEvent evt) {
        // Quantity must be positive; the unit value may be zero.
        if (txtQuantidade.getNumberValue().doubleValue() <= 0) {
            Util.mensagemAlerta("Informe a quantidade do item!");
            return;
        }
        // Quantity and value are read before the search opens. The fields are cleared only when a
        // material is actually chosen.
        final double quantidade = txtQuantidade.getNumberValue().doubleValue();
        final double valor = txtValor.getNumberValue().doubleValue();
        // A blank process becomes null, and the material search is then not restricted to a
        // process.
        String processo = txtProcesso.getText().trim();
        DlgBuscaMaterial dlg = new DlgBuscaMaterial(getTransacao(), id_estoque, -1, usarDescricao == 1, new DlgBuscaMaterial.Callback() {
            public void acao(DlgBuscaMaterial.Material m) {
                if (m != null) {
                    adicionarItem(m.getId_material(), usarDescricao == 1 ? m.getDescricao() : m.getNome(), quantidade, valor);
                    mdlItens.fireTableDataChanged();
                    txtQuantidade.setText("");
                    txtValor.setText("");
                }
            }
        }, id_exercicio, id_orgao, false, false, processo.isEmpty() ? null : processo, "", false, false);
        dlg.setVisible(true);
    }

    private void btnRemoverItemActionPerformed(ActionEvent evt) {
        // The selected view row is used directly as the model row; no sorter is installed, so they
        // match.
        if (tblItens.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }
        mdlItens.removeRow(tblItens.getSelectedRow());
        mdlItens.fireTableDataChanged();
    }

    /** Campos que a ata exige antes de gravar. */
    @Override
    protected boolean salvar() {
        // A number that fills only part of the eight-digit mask fails here.
        if (getNumero().length() != 8) {
            Util.mensagemAlerta("Informe o número da ata!");
            return false;
        }
        if (txtProcesso.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Informe o processo!");
            return false;
        }
        // A supplier code of 0 counts as not informed.
        if (Util.extrairInteiro(txtFornecedor.getText()) == 0) {
            Util.mensagemAlerta("Informe o fornecedor!");
            return false;
        }
        // Both dates must be valid per Util.isDate; the term of the ata is not otherwise checked
        // here.
        if (!Util.isDate(txtInicio.getText()) || !Util.isDate(txtTermino.getText())) {
            Util.mensagemAlerta("Informe o início e o término da ata!");
            return false;
        }
        return true;
    }

    @Override
    protected CampoValor[] camposExtrasInserir() {
        // The screen has no fields for órgão and exercício, so they are added to the insert here.
        return new CampoValor[]{new CampoValor(String.valueOf(id_exercicio), "ID_EXERCICIO"),
            new CampoValor(id_orgao, "ID_ORGAO")};
    }

    /** Regrava os itens da ata na transação do cadastro, que aplicar confirma com a ata. */
    private void salvarItens() throws SQLException {
        // Replaces all items of the ata: it deletes them and inserts one row per table row, in
        // table order.
        Connection transacao = getTransacao();
        PreparedStatement ps = transacao.prepareStatement(
                "DELETE FROM LICITACAO_ATAREGISTRO_ITEM WHERE ID_ATAREGISTRO = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?");
        try {
            ps.setString(1, getNumero());
            ps.setString(2, id_orgao);
            ps.setInt(3, id_exercicio);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
        int id_item = 0;
        // The maximum id is taken over the whole table, not only this ata. For example, with a
        // maximum of 40 and three rows, the new items get 41, 42 and 43.
        ps = transacao.prepareStatement("SELECT COALESCE(MAX(ID_ATAREGISTRO_ITEM), 0) FROM LICITACAO_ATAREGISTRO_ITEM");
        try {
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                id_item = rs.getInt(1);
            }
        } finally {
            ps.close();
        }
        ps = transacao.prepareStatement("INSERT INTO LICITACAO_ATAREGISTRO_ITEM (ID_ATAREGISTRO_ITEM, ID_ATAREGISTRO, "
                + "ID_ORGAO, ID_EXERCICIO, ID_MATERIAL, QUANTIDADE, VALOR) VALUES (?, ?, ?, ?, ?, ?, ?)");
        try {
            for (int i = 0; i < mdlItens.getRowCount(); i++) {
                EddyTableModel.Row r = mdlItens.getRow(i);
                ps.setInt(1, ++id_item);
                ps.setString(2, getNumero());
                ps.setString(3, id_orgao);
                ps.setInt(4, id_exercicio);
                // Reverses the display formatting of adicionarItem: the code mask is removed and
                // the Brazilian number text is parsed back to double.
                ps.setString(5, Util.desmascarar("###.####", Util.extrairStr(r.getCell(0).getData())));
                ps.setDouble(6, Util.parseBrStrToDouble(Util.extrairStr(r.getCell(2).getData())));
                ps.setDouble(7, Util.parseBrStrToDouble(Util.extrairStr(r.getCell(3).getData())));
                ps.executeUpdate();
            }
        } finally {
            ps.close();
        }
    }

    /** Grava a ata e os itens numa só transação e fecha o cadastro. */
    private void btnSalvarActionPerformed(ActionEvent evt) {
        // A failed validation returns before anything is written, so there is nothing to roll
        // back.
        if (!salvar()) {
            return;
        }
        try {
            // Items are written before aplicar. A failure in either step rolls back both, so
            // neither the items nor the header stay half saved.
            salvarItens();
        } catch (SQLException ex) {
            desfazer();
            Util.erro("Falha ao salvar os itens da ata.", ex);
            return;
        }
        if (!aplicar()) {
            desfazer();
            Util.mensagemErro("Falha ao salvar a ata.\n" + getUltimaMsgErro());
            return;
        }
        // Reached only when both steps succeed; fechar then notifies the callback.
        fechar();
    }

    private void desfazer() {
        try {
            // A rollback failure is only printed, and the error shown to the user is still
            // reported by the caller.
            getTransacao().rollback();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void fechar() {
        // Runs super.fechar first, then the callback. This happens for Cancelar too, not only
        // after a successful save.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    private void initComponents() {
        setBackground(Color.WHITE);
        setLayout(new BorderLayout());

        JPanel pnlTopo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlTopo.setBackground(new Color(0, 102, 204));
        JLabel lblTitulo = new JLabel("Ata de Registro de Preços");
        lblTitulo.setFont(new Font("Dialog", Font.BOLD, 12));
        lblTitulo.setForeground(Color.WHITE);
        pnlTopo.add(lblTitulo);
        add(pnlTopo, BorderLayout.NORTH);

        pnlCampos = new JPanel(new GridBagLayout());
        pnlCampos.setBackground(Color.WHITE);
        // Each setName gives the column the field belongs to. ID_ATAREGISTRO is edited under the
        // ####/#### mask.
        txtNumero = new EddyFormattedTextField();
        txtNumero.setMask("####/####");
        txtNumero.setName("ID_ATAREGISTRO");
        txtProcesso = new JTextField();
        txtProcesso.setName("ID_PROCESSO");
        txtFornecedor = new JTextField(6);
        txtFornecedor.setName("ID_FORNECEDOR");
        lblNomeFornecedor = new JLabel();
        btnFornecedor = botao("...", 'O');
        btnFornecedor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFornecedorActionPerformed(evt);
            }
        });
        JPanel pnlFornecedor = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        pnlFornecedor.setBackground(Color.WHITE);
        pnlFornecedor.add(txtFornecedor);
        pnlFornecedor.add(btnFornecedor);
        pnlFornecedor.add(lblNomeFornecedor);
        txtInicio = campoData("INICIO");
        txtTermino = campoData("TERMINO");
        cbPrazo = new JComboBox();
        cbPrazo.setName("ID_PRAZO");
        cbInativa = new JComboBox();
        cbInativa.setName("INATIVA");

        // adicionarCampo returns the next grid row, so the fields stack in the order they are
        // added.
        int linha = 0;
        linha = adicionarCampo("Número:", txtNumero, linha);
        linha = adicionarCampo("Processo:", txtProcesso, linha);
        linha = adicionarCampo("Fornecedor:", pnlFornecedor, linha);
        linha = adicionarCampo("Início:", txtInicio, linha);
        linha = adicionarCampo("Término:", txtTermino, linha);
        linha = adicionarCampo("Prazo de Entrega:", cbPrazo, linha);
        adicionarCampo("Inativa:", cbInativa, linha);

        JPanel pnlItens = new JPanel(new BorderLayout());
        pnlItens.setBackground(Color.WHITE);
        pnlItens.setBorder(BorderFactory.createTitledBorder("Itens"));
        tblItens = new JTable();
        tblItens.setFont(new Font("Dialog", Font.PLAIN, 11));
        JScrollPane scrlItens = new JScrollPane(tblItens);
        scrlItens.setPreferredSize(new Dimension(640, 180));
        scrlItens.getViewport().setBackground(Color.WHITE);
        pnlItens.add(scrlItens, BorderLayout.CENTER);
        JPanel pnlItem = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlItem.setBackground(Color.WHITE);
        txtQuantidade = new EddyNumericField();
        txtQuantidade.setColumns(8);
        txtValor = new EddyNumericField();
        txtValor.setColumns(8);
        btnAdicionarItem = botao("Adicionar Item", 'A');
        btnAdicionarItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAdicionarItemActionPerformed(evt);
            }
        });
        btnRemoverItem = botao("Remover Item", 'R');
        btnRemoverItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnRemoverItemActionPerformed(evt);
            }
        });
        pnlItem.add(new JLabel("Quantidade:"));
        pnlItem.add(txtQuantidade);
        pnlItem.add(new JLabel("Valor Unitário:"));
        pnlItem.add(txtValor);
        pnlItem.add(btnAdicionarItem);
        pnlItem.add(btnRemoverItem);
        pnlItens.add(pnlItem, BorderLayout.SOUTH);

        btnSalvar = botao("Salvar & Fechar", 'S');
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });
        btnCancelar = botao("Cancelar", 'C');
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fechar();
            }
        });
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.setBackground(Color.WHITE);
        pnlBotoes.add(btnSalvar);
        pnlBotoes.add(btnCancelar);

        JPanel pnlCorpo = new JPanel(new BorderLayout());
        pnlCorpo.setBackground(Color.WHITE);
        pnlCorpo.add(pnlCampos, BorderLayout.NORTH);
        pnlCorpo.add(pnlItens, BorderLayout.CENTER);
        pnlCorpo.add(pnlBotoes, BorderLayout.SOUTH);
        add(pnlCorpo, BorderLayout.CENTER);
    }

    /**
     * Date field with the dd/mm/yyyy mask, named after its column.
     */
    private static EddyFormattedTextField campoData(String coluna) {
        EddyFormattedTextField campo = new EddyFormattedTextField();
        campo.setMask("##/##/####");
        campo.setName(coluna);
        campo.setColumns(8);
        return campo;
    }

    private static JButton botao(String texto, char mnemonico) {
        JButton b = new JButton(texto);
        b.setBackground(new Color(204, 204, 204));
        b.setFont(new Font("Dialog", Font.PLAIN, 11));
        b.setMnemonic(mnemonico);
        return b;
    }

    /**
     * Puts the label right-aligned in column 0 and the field in column 1. The field stretches with
     * the width because of weightx and HORIZONTAL fill.
     */
    private int adicionarCampo(String rotulo, JComponent campo, int linha) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = linha;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(4, 8, 4, 4);
        JLabel lbl = new JLabel(rotulo);
        lbl.setFont(new Font("Dialog", Font.PLAIN, 11));
        pnlCampos.add(lbl, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = linha;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(4, 4, 4, 8);
        pnlCampos.add(campo, c);
        return linha + 1;
    }

    private JButton btnAdicionarItem;
    private JButton btnCancelar;
    private JButton btnFornecedor;
    private JButton btnRemoverItem;
    private JButton btnSalvar;
    private JComboBox cbInativa;
    private JComboBox cbPrazo;
    private JLabel lblNomeFornecedor;
    private JPanel pnlCampos;
    private JTable tblItens;
    private JTextField txtFornecedor;
    private EddyFormattedTextField txtInicio;
    private EddyFormattedTextField txtNumero;
    private JTextField txtProcesso;
    private EddyNumericField txtQuantidade;
    private EddyFormattedTextField txtTermino;
    private EddyNumericField txtValor;
}
