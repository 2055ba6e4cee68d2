package comum.compra;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.DlgBuscaMaterial;
import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * Cadastro da Ordem de Fornecimento.
 */
public class CompraCad extends ModeloCadastro {

    private Acesso acesso;

    private Callback callback;

    public int id_compra;

    private boolean somenteLeitura = false;

    private boolean iniciandoTabela = false;

    private Set<String> subelementoServico = new HashSet<String>();

    private Color corDesabilitado = new Color(220, 220, 220);

    public String id_orgao;

    public int id_exercicio;

    private ValorMedioMaterial valorMedioMaterial;

    private boolean materialNoServico;

    private class ItemOF {

        private int idItemCompra;

        private double quantidade;

        private double vlUnitario;

        private double vlTotal;

        private String descricao;

        public int getIdItemCompra() {
            return idItemCompra;
        }

        public void setIdItemCompra(int idItemCompra) {
            this.idItemCompra = idItemCompra;
        }

        public double getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(double quantidade) {
            this.quantidade = quantidade;
        }

        public double getVlUnitario() {
            return vlUnitario;
        }

        public void setVlUnitario(double vlUnitario) {
            this.vlUnitario = vlUnitario;
        }

        public double getVlTotal() {
            return vlTotal;
        }

        public void setVlTotal(double vlTotal) {
            this.vlTotal = vlTotal;

        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }
    }

    private List<ItemOF> itensOF = new ArrayList<>();

    /**
     * Pesquisa um material.
     */
    private void pesquisarMaterial() {
        // Service subelements reject the material search unless the expense code is a construction
        // one.
        if (!Funcao.isCodigoDespesaObra(getSubelemento()) && isServico()) {
            Util.mensagemAlerta("Subelemento é de serviço!");
        } else {
            DlgBuscaMaterial.Callback callback = new DlgBuscaMaterial.Callback() {
                @Override
                public void acao(DlgBuscaMaterial.Material material) {
                    if (material != null) {
                        int idx = eddyModel.getRowIndex(linhaEdicao);
                        // The average value is filled into column 6 before the code, unit and name
                        // cells are written.
                        valorMedioMaterial.preencherValorMedio(getTransacao(), material.getId_material(), material.getId_estoque(), eddyModel, idx, 6);
                        linhaEdicao.setCellData(1, Util.mascarar("###.####", material.getId_material()));
                        eddyModel.fireTableCellUpdated(idx, 1);
                        linhaEdicao.setCellData(2, material.getUnidade());
                        eddyModel.fireTableCellUpdated(idx, 2);
                        linhaEdicao.setCellData(3, material.getNome());
                        eddyModel.fireTableCellUpdated(idx, 3);
                    } else {
                        // A null selection clears the material code through setValueAt, which also
                        // clears unit and description, and the average value is cleared
                        // separately.
                        int idx = eddyModel.getRowIndex(linhaEdicao);
                        eddyModel.setValueAt(null, idx, 1);
                        linhaEdicao.setCellData(6, null);
                        eddyModel.fireTableCellUpdated(idx, 6);
                    }
                }
            };
            // The first eight unmasked digits of the subelement code are passed as the expense
            // code; a shorter code throws StringIndexOutOfBoundsException.
            String id_despesa = Util.desmascarar(".", txtCodSubelemento.getText()).substring(0, 8);
            DlgBuscaMaterial dlg = new DlgBuscaMaterial(getTransacao(), getIdEstoque(), getIdSubelemento(), callback, id_exercicio, id_orgao, false, id_despesa, false, false, materialNoServico && subelementoServico.contains(getSubelemento()));
            dlg.requestFocus();
            dlg.setVisible(true);
        }
    }

    public boolean verificarElemento(String id) {
        return false;
    }

    /**
     * Carrega o valor para o cadastro.
     */
    @Override
    public void setChaveValor(String[] chave_valor) {
        // The id is taken from the current value before the new key is applied; without a current
        // value id_compra resets to 0.
        super.setChaveValor(super.getValor());
        if (super.getValor() != null) {
            id_compra = Integer.parseInt(chave_valor[0]);
        } else {
            id_compra = 0;
        }
        super.setChaveValor(chave_valor);
    }

    /**
     * Limpa o número da RCMS no cadastro da Of.
     */
    public void limparRCMS() {
        txtRcms.setText("");
    }

    /**
     * Campos chaves do item da ordem de fornecimento.
     */
    private String[] chaveItem = new String[]{"ID_ITEMCOMPRA"};

    /**
     * Modelo para a grid de items da ordem de fornecimento.
     */
    private EddyTableModel eddyModel;

    /**
     * Tabela de items da ordem de fornecimento.
     */
    private JTable tblItem;

    /**
     * Lista de valores chave dos items da ordem de fornecimento.
     */
    private List<String[]> chaveValorItem = new ArrayList<String[]>();

    /**
     * Editor para preenchimento do campo quantidade.
     */
    private final EddyNumericField edtQuant = new EddyNumericField();

    /**
     * Editor para preenchimento do campo material.
     */
    private final EddyFormattedTextField edtMaterial = new EddyFormattedTextField();

    /**
     * Editor para preenchimento do campo unidade.
     */
    private final JTextField edtUnidade = new JTextField();

    /**
     * Editor para preenchimento do campo descrição.
     */
    private final JTextField edtDescricao = new JTextField();

    /**
     * Editor para preenchimento do campo valor unitário.
     */
    private final EddyNumericField edtUnitario = new EddyNumericField();

    /**
     * Editor para preenchimento do campo valor total.
     */
    private final EddyNumericField edtValor = new EddyNumericField();

    /**
     * Cópia da linha antes da edição.
     */
    private EddyTableModel.Row linhaAntiga;

    /**
     * Modelo das teclas da tabela de items da ordem de fornecimento.
     */
    private ModeloTeclas modeloTeclas;

    /**
     * Linha atual para edição na tabela.
     */
    private EddyTableModel.Row linhaEdicao;
    
    private Integer referenciaId;

    /**
     * Botão para alterar um item da ordem de fornecimento.
     */
    public EddyLinkLabel lblAlterar;

    /**
     * Botão para cancelar um item da ordem de fornecimento.
     */
    public EddyLinkLabel lblCancelar;

    /**
     * Botão para inserir um item da ordem de fornecimento.
     */
    public EddyLinkLabel lblInserir;

    /**
     * Botão para remover um item da ordem de fornecimento.
     */
    public EddyLinkLabel lblRemover;

    /**
     * Botão para salvar um item da ordem de fornecimento.
     */
    public EddyLinkLabel lblSalvar;

    /**
     * Painel de rolagem da tabela de items da ordem de fornecimento.
     */
    private JScrollPane scrlItem;

    /**
     * Formulário para digitação do código do subelemento.
     */
    private EddyFormattedTextField txtCodSubelemento;

    /**
     * Formulário para digitação do número da RCMS.
     */
    private EddyNumericField txtRcms;

    /**
     * SQL que retorna a tabela de items da ordem de fornecimento.
     */
    private String sql_tabela;

    /**
     * Inicializa a tabela de items da ordem de fornecimento.
     */
    private void iniciarTabela() {
        tblItem = new JTable();
        tblItem.setFont(new Font("Dialog", Font.PLAIN, 11));
        scrlItem.setViewportView(tblItem);
        iniciarEddyModel();

        LineBorder border = new LineBorder(Color.black);

        edtQuant.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtQuant.setBorder(border);
        edtMaterial.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtMaterial.setBorder(border);
        edtUnidade.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtUnidade.setBorder(border);
        edtDescricao.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtDescricao.setBorder(border);
        edtUnitario.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtUnitario.setBorder(border);
        edtValor.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtValor.setBorder(border);

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Quantidade");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Material");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Unid.");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor Unitário");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor Total");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Unt. Médio");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Ref");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        
        tblItem.setModel(eddyModel);
        
        // Widths follow the eight model columns in order; the last, "Ref", gets 0 and is then
        // removed from the view while staying in the model as column 7.
        int[] tamanhoColunas = new int[]{150, 80, 90, 500, 120, 120, 120, 0};
        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // After removal the view has seven columns, but view indexes 0 to 6 still match model
        // indexes, so the editor indexes below remain valid.
        tblItem.removeColumn(tblItem.getColumnModel().getColumn(7));
        
        edtQuant.setSelectAllOnFocus(false);
        edtUnitario.setSelectAllOnFocus(false);
        edtValor.setSelectAllOnFocus(false);

        edtMaterial.setMask("###.####");
        edtQuant.setDecimalFormat("#,##0.0000");
        edtQuant.setMaximumFractionDigits(4);
        edtUnitario.setMaximumFractionDigits(4);
        edtUnitario.setDecimalFormat("#,##0.0000");
        edtValor.setMaximumFractionDigits(4);
        edtValor.setDecimalFormat("#,##0.0000");

        tblItem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtQuant));
        tblItem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtMaterial));
        tblItem.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtUnidade));
        tblItem.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtDescricao));
        tblItem.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtUnitario));
        tblItem.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtValor));

        modeloTeclas = new ModeloTeclas() {
            @Override
            public StatusTabela inserir() {
                return inserirItem();
            }

            @Override
            public StatusTabela salvar() {
                return salvarItem(false);
            }

            @Override
            public StatusTabela cancelar() {
                return cancelarItem();
            }

            @Override
            public StatusTabela remover() {
                return removerItem();
            }

            @Override
            public StatusTabela alterar() {
                return alterarItem();
            }

            @Override
            public StatusTabela personalizado(KeyEvent e) {
                // F9 opens the material search only while a row is being inserted or changed,
                // never while navigating.
                if (e.getKeyCode() == KeyEvent.VK_F9 && (modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO)) {
                    pesquisarMaterial();
                }
                return getStatusTabela();
            }

            @Override
            public void setStatusTabela(StatusTabela statusTabela) {
                // Link labels are toggled only on a real status change: inserting or changing
                // allows only save and cancel, navigating allows only insert, change and remove.
                if (statusTabela != getStatusTabela()) {
                    switch (statusTabela) {
                        case INSERCAO:
                        case ALTERACAO:
                            lblInserir.setEnabled(false);
                            lblAlterar.setEnabled(false);
                            lblRemover.setEnabled(false);
                            lblCancelar.setEnabled(true);
                            lblSalvar.setEnabled(true);
                            break;
                        case NAVEGACAO:
                            lblInserir.setEnabled(true);
                            lblAlterar.setEnabled(true);
                            lblRemover.setEnabled(true);
                            lblCancelar.setEnabled(false);
                            lblSalvar.setEnabled(false);
                            break;
                    }
                    super.setStatusTabela(statusTabela);
                }
            }
        };
        modeloTeclas.instalar(tblItem);
    }

    /**
     * Overrides setValueAt so that editing quantity, unit value, total or material code recomputes
     * dependent cells; the recalculation is skipped while iniciandoTabela is true, so loading rows
     * from the database stores values as read.
     */
    private void iniciarEddyModel() {
        eddyModel = new EddyTableModel() {
            @Override
            public void setValueAt(Object object, int linha, int coluna) {
                if (!iniciandoTabela) {
                    switch (coluna) {
                        case 1:
                            // The material mask is stripped before lookup; an empty code clears
                            // unit and description instead of querying.
                            String id_material = Util.desmascarar("###.####", Util.extrairStr(object)).trim();
                            if (id_material.length() != 0) {
                                String[] dados = buscarMaterial(id_material);
                                if (dados != null) {
                                    // With a reference the description becomes material name,
                                    // reference field 2 and field 1; without one, hidden column 7
                                    // gets the result of extrairInteiro(0).
                                    String[] referencia = buscarReferencia(getTransacao(), id_orgao, "","Localicar Referência", id_material);
                                    
                                    if(referencia == null){
                                        getCellAt(linha, 3).setData(dados[1]);
                                        
                                        eddyModel.getRow(linha)
                                            .getCell(7)
                                            .setData(Util.extrairInteiro(0));
                                    
                                    }else{
                                        getCellAt(linha, 3).setData(dados[1] + " " + referencia[2] + " " + referencia[1]);
                                        
                                        eddyModel.getRow(linha)
                                            .getCell(7)
                                            .setData(Util.extrairInteiro(referencia[0]));
                                        
                                        referenciaId = Util.extrairInteiro(referencia[0]);
                                    }
                                    getCellAt(linha, 2).setData(dados[0]);
                                    valorMedioMaterial.preencherValorMedio(getTransacao(), id_material, getIdEstoque(), eddyModel, linha, 6);
                                } else {
                                    // An unknown material code is replaced by null before
                                    // super.setValueAt stores it, so the cell cannot keep an
                                    // invalid code.
                                    object = null;
                                    getCellAt(linha, 2).setData(null);
                                    getCellAt(linha, 3).setData(null);
                                    getCellAt(linha, 6).setData(null);
                                    eddyModel.fireTableCellUpdated(linha, 6);
                                }
                            } else {
                                getCellAt(linha, 2).setData(null);
                                getCellAt(linha, 3).setData(null);
                            }
                            eddyModel.fireTableCellUpdated(linha, 1);
                            eddyModel.fireTableCellUpdated(linha, 2);
                            eddyModel.fireTableCellUpdated(linha, 3);
                            break;
                        case 4:
                            // Column 4 (unit value) drives column 5 (total) from column 0
                            // (quantity); e.g. unit 2,5000 times quantity 4 gives total 10,0000.
                            double valor = Util.parseBrStrToDouble(Util.extrairStr(object));
                            double quantidade = Util.parseBrStrToDouble(Util.extrairStr(getCellAt(linha, 0).getData()));
                            double vl_total = valor * quantidade;
                            getCellAt(linha, 5).setData(Util.parseSqlToBrFloat(vl_total));
                            eddyModel.fireTableCellUpdated(linha, 5);
                            break;
                        case 5:
                            // Column 5 (total) drives column 4 back by dividing by quantity; a
                            // zero quantity leaves the unit value at 0 instead of dividing by
                            // zero.
                            valor = Util.parseBrStrToDouble(Util.extrairStr(object));
                            quantidade = Util.parseBrStrToDouble(Util.extrairStr(getCellAt(linha, 0).getData()));
                            double vl_unitario = 0.00;
                            if (quantidade != 0) {
                                vl_unitario = valor / quantidade;
                            }
                            getCellAt(linha, 4).setData(Util.parseSqlToBrFloat(vl_unitario));
                            eddyModel.fireTableCellUpdated(linha, 4);
                            break;
                        case 0:
                            // Column 0 (quantity) multiplies the current unit value in column 4 to
                            // refresh the total in column 5.
                            valor = Util.parseBrStrToDouble(Util.extrairStr(getCellAt(linha, 4).getData()));
                            quantidade = Util.parseBrStrToDouble(Util.extrairStr(object));
                            vl_total = valor * quantidade;
                            getCellAt(linha, 5).setData(Util.parseSqlToBrFloat(vl_total));
                            eddyModel.fireTableCellUpdated(linha, 5);

                    }
                }
                super.setValueAt(object, linha, coluna);
            }
        };
    }

    /**
     * Seta o status da tabela da ordem de fornecimento.
     */
    public void setStatusTabela(StatusTabela statusTabela) {
        modeloTeclas.setStatusTabela(statusTabela);
    }

    /**
     * Preenche a tabela de items da ordem de fornecimento.
     */
    private void preencherTabelaItem() {
        // The item query is built by appending filters to sql_tabela, so sql_tabela must end
        // inside a WHERE clause that accepts further AND conditions.
        String sql = sql_tabela
                + "    AND IC.ID_COMPRA = " + getId_compra() + "\n"
                + "    AND IC.ID_EXERCICIO = " + id_exercicio + "\n"
                + "    AND IC.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "ORDER BY IC.ID_ITEMCOMPRA";
        // Keys are cleared before refilling so chaveValorItem stays aligned by index with the rows
        // of eddyModel; removerItem relies on that alignment.
        chaveValorItem.clear();
        // The flag stays set until after the row loop so that reformatting each cell does not
        // trigger the recalculations in setValueAt.
        iniciandoTabela = true;
        ModeloAbstratoBusca.preencherGrid(getTransacao(), eddyModel, sql, chaveItem, null, chaveValorItem);
        // Items are appended to itensOF without clearing it first, so each call adds the rows
        // again.
        preencherListItens(sql);
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            // Values come from the database in SQL form and are converted to the Brazilian number
            // format that the editors and the parse calls in setValueAt expect.
            Object oldValue = eddyModel.getCellAt(i, 0).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 0);

            // The average value column is cleared before it is filled from the stock, then greyed
            // out.
            eddyModel.setValueAt(null, i, 6);
            String id_material = Util.extrairStr(eddyModel.getCellAt(i, 1).getData());
            valorMedioMaterial.preencherValorMedio(getTransacao(), id_material, getIdEstoque(), eddyModel, i, 6);
            // The material code is masked only after the average value lookup, which needs the
            // unmasked code.
            eddyModel.setValueAt(Util.mascarar("###.####", id_material), i, 1);
            eddyModel.getCellAt(i, 6).setBackground(corDesabilitado);
            oldValue = eddyModel.getCellAt(i, 4).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 4);
            oldValue = eddyModel.getCellAt(i, 5).getData();
            eddyModel.setValueAt(Util.parseSqlToBrFloat(oldValue), i, 5);
        }
        eddyModel.fireTableDataChanged();
        iniciandoTabela = false;
    }

    private void preencherListItens(String sql) {
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            ItemOF itemOf = new ItemOF();
            itemOf.setIdItemCompra(qry.getInt("ID_ITEMCOMPRA"));
            itemOf.setDescricao(qry.getString("DESCRICAO"));
            itemOf.setQuantidade(qry.getDouble("QUANTIDADE"));
            itemOf.setVlUnitario(qry.getDouble("VL_UNITARIO"));
            itemOf.setVlTotal(qry.getDouble("TOTAL"));
            itensOF.add(itemOf);
        }
    }

    /**
     * Verifica se existe algum material no lançamento de serviço.
     */
    private boolean verificarItensMaterial() {
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            String codMaterial = Util.extrairStr(eddyModel.getCellAt(i, 1).getData()).replace(".", "");
            // A single row with a non-empty material code blocks a service entry; the alert is
            // shown once and true returned.
            if (isServico() && codMaterial != null && !codMaterial.trim().isEmpty()) {
                Util.mensagemAlerta("Ficha de serviço, não pode conter materiais!");
                return true;
            }
        }
        return false;
    }

    /**
     * Remove um item da tabela da ordem de fornecimento.
     */
    private StatusTabela removerItem() {
        if (somenteLeitura) {
            return modeloTeclas.getStatusTabela();
        }
        // Nothing is removed without a selected row; in read-only mode the call returns the
        // current status with no message.
        if (tblItem.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }
        String[] opcoes = new String[]{"Sim", "Não"};
        if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
            int posicaoEdicao = tblItem.getSelectedRow();
            // Rows not yet saved have no key, so only the grid row is removed; saved rows are
            // deleted from the database first.
            if (!chaveValorItem.isEmpty()) {
                String[] chave = chaveValorItem.get(posicaoEdicao);
                // Audit lot rows for the item are deleted before the item itself.
                String sql = "DELETE FROM COMPRA_LOTE_SYRIRIA WHERE ID_ITEMCOMPRA = " + chave[0] + " and id_compra = " + id_compra;
                acesso.executarUpdate(getTransacao(), sql);
                sql = "DELETE FROM COMPRA_ITEM WHERE ID_ITEMCOMPRA = " + chave[0];
                int itensAfetados = acesso.executarUpdate(getTransacao(), sql);
                // Zero affected rows stops without touching the grid; more than one marks the
                // request cancelled and also stops.
                if (itensAfetados == 0) {
                    Util.mensagemErro("Nenhum item removido!");
                    return modeloTeclas.getStatusTabela();
                } else if (itensAfetados > 1) {
                    setRcmsSituacao("CANCELADA");
                    Util.mensagemErro("Múltiplos itens afetados!");
                    return modeloTeclas.getStatusTabela();
                } else {
                    setRcmsSituacao("CANCELADA");
                    chaveValorItem.remove(posicaoEdicao);
                }
            }
            // The total is shown before the row leaves the model.
            exibirTotal();
            eddyModel.removeRow(posicaoEdicao);
            eddyModel.fireTableRowsDeleted(posicaoEdicao, posicaoEdicao);
            // Removing the last row immediately starts a new insertion, so the grid never stays
            // empty.
            if (eddyModel.isEmpty()) {
                modeloTeclas.setStatusTabela(inserirItem(true));
            }
        }
        return modeloTeclas.getStatusTabela();
    }

    /**
     * Altera um item da tabela da ordem de fornecimento.
     */
    private StatusTabela alterarItem() {
        if (somenteLeitura) {
            return modeloTeclas.getStatusTabela();
        } else if (tblItem.getSelectedRow() != -1) {
            tblItem.setEditingRow(tblItem.getSelectedRow());
            linhaEdicao = eddyModel.getRow(tblItem.getEditingRow());

            // A copy of every cell is kept in linhaAntiga so a cancel can restore the row as it
            // was.
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }
            // Only the six visible data columns (0 to 5) are recoloured; the average and Ref
            // columns keep their colours.
            for (int i = 0; i <= 5; i++) {
                linhaEdicao.getCell(i).setForeground(CorTabela.CorInsercao);
            }
            int i = eddyModel.getRowIndex(linhaEdicao);
            eddyModel.fireTableRowsUpdated(i, i);
            definirCamposEditaveisNaTabela();
            return StatusTabela.ALTERACAO;
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return modeloTeclas.getStatusTabela();
        }
    }

}
