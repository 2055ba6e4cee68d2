package comum.compra;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class CompraCad extends ModeloCadastro {

    private Acesso acesso;
    public int id_compra;
    public String id_orgao;
    public int id_exercicio;
    Boolean cadMEMPCA;
    public boolean bloquearCota = false;
    private OFImportarLicitacao ofImportarLicitacao;
    private boolean naoVerificarDadosContrato;
    private boolean bloqMovimentoAntesForn = false;

    private class Valor extends eddydata.sql.Valor {

        private String despesa;

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public Valor(Object valor, String alias) {
            super(valor, alias);
        }

        public Valor() {
        }

    }
    private EddyTableModel eddyModel;
    private ModeloTeclas modeloTeclas;
    private EddyTableModel.Row linhaEdicao;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JTabbedPane tabPrincipal;
    private EddyFormattedTextField txtAta;
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtContrato;
    private EddyFormattedTextField txtData;
    private JComboBox txtFicha;
    private EddyFormattedTextField txtLicitacao;
    public JTextField txtMEM;
    public JComboBox txtModalidade;
    public JTextField txtPCA;
    public JTextField txtProcesso;
    private JComboBox txtSubelemento;
    private JComboBox txtTipoCompra;
    private EddyNumericField txtTotal;

    /**
     * Rebuilds the licitação import tab every time it is called. The first call adds the tab.
     * Later calls replace the component at index 2, so that tab must stay third.
     */
    private void adicionaAbaImportacaoLicitacao() {
        /* IMPORTAÇÃO DE ITENS DA LICITAÇÃO */
        Integer id_modalidade = null;
        if (txtModalidade.getSelectedItem() != null) {
            id_modalidade = (Integer) ((Valor) txtModalidade.getSelectedItem()).getValor();
        }

        boolean aba_adicionada = ofImportarLicitacao != null;
        ofImportarLicitacao = new OFImportarLicitacao(this, new Callback() {
            @Override
            public void acao() {
                // When the import panel finishes, the view goes back to the first tab and the
                // table is set to navigation mode.
                tabPrincipal.setSelectedIndex(0);
                modeloTeclas.setStatusTabela(StatusTabela.NAVEGACAO);
            }
        }, Util.getMes(Util.parseBrStrToDate(txtData.getText())));
        if (!aba_adicionada) {
            tabPrincipal.add("Importar Licitação", ofImportarLicitacao);
        } else {
            tabPrincipal.setComponentAt(2, ofImportarLicitacao);
        }
        /* FIM DA IMPORTAÇÃO */

        if (id_modalidade != null
                && txtFicha.getSelectedItem() != null && txtSubelemento.getSelectedItem() != null) {
            ofImportarLicitacao.setProcesso(
                    Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()),
                    txtProcesso.getText(),
                    Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim(),
                    Util.extrairInteiro(txtCodFornecedor.getText()),
                    Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim(),
                    id_modalidade);
        }
    }

    /**
     * Recebe os materiais/serviços para importar para a OF.
     *
     * Primeiramente itera pela tabela para recuperar, para cada linha que tenha
     * idMaterial, o idMaterial, a quantidade e o índice da linha.
     *
     * Depois, para cada material recebido, verifica se o idMaterial já está na
     * tabela: caso esteja, soma as quantidades e atualiza a linha existente;
     * caso não esteja, cria uma nova linha. Em seguida o item é salvo.
     *
     * Através do linhaEdicao controlará qual linha deverá ser excluída, caso o
     * item não seja salvo.
     *
     * @param materiais Lista de materiais a importar
     *
     * */
    public void importarItens(List<Material> materiais) {
        // Linha da tabela que será atualizada
        int linha;
        // An empty placeholder row (no code in column 1) is dropped first, so imported items are
        // not appended after a blank line.
        if (eddyModel.getRow(0).getCell(1).getData() == null || eddyModel.getRow(0).getCell(1).getData().toString().isEmpty()) {
            eddyModel.removeRow(0);
            eddyModel.fireTableDataChanged();
        }

        // Essa lista irá guardar os dados dos materiais que estão presentes na tabela.
        List<String[]> materiais_presentes_na_tabela = new ArrayList<>();

        // Snapshot of the rows already in the table: [0] the code with dots stripped so it can
        // match Material.getIdMaterial(), [1] the quantity text in Brazilian format, [2] the row
        // index.
        if (eddyModel.getRowCount() > 0) {
            for (int i = 0; i < eddyModel.getRowCount(); i++) {
                if (eddyModel.getRow(i).getCell(1).getData() != null) {
                    String dados_material[] = new String[3];

                    // Recupera o idMaterial para poder realizar a comparação após
                    dados_material[0] = eddyModel.getRow(i).getCell(1).getData().toString().replace(".", "").trim();

                    // Recupera a quantidade do material
                    dados_material[1] = eddyModel.getRow(i).getCell(0).getData().toString();

                    // Demarca qual linha esse material estava escrito para eventual edição a fazer.
                    dados_material[2] = String.valueOf(i);
                    materiais_presentes_na_tabela.add(dados_material);
                }
            }
        }


        boolean inserir;


        // Each imported material is inserted and saved one at a time, so linhaEdicao always points
        // at the row of the current material.
        for (Material m : materiais) {
            float quantidade = m.getQuantidade();
            inserir = true;
            linha = 0;

            // If the same code shows up more than once, the last match sets the row, but every
            // match adds its quantity.
            for (String[] material : materiais_presentes_na_tabela) {
                if (material[0].equals(m.getIdMaterial())) {
                    // An existing quantity is added to the imported one. For example, a table
                    // holding "2,5" plus 3 imported gives 5.5. The total in column 5 becomes unit
                    // price × 5.5, with the unit price taken from the import.
                    quantidade += Util.parseBrStrToDouble(material[1]);
                    linha = Util.extrairInteiro(material[2]);
                    inserir = false;
                }
            }

            if (inserir) {
                modeloTeclas.setStatusTabela(StatusTabela.INSERCAO);
                EddyTableModel.Row r = eddyModel.addRow();
                r.setCellData(0, Util.parseSqlToBrFloat(quantidade));
                r.setCellData(1, m.getIdMaterial());
                r.setCellData(2, m.getUnidade());
                r.setCellData(3, m.getDescricao());
                r.setCellData(4, Util.parseSqlToBrFloat(m.getValorUnitario()));
                r.setCellData(5, Util.parseSqlToBrFloat(m.getValorUnitario() * quantidade));
                // linhaEdicao records the row that is removed if saving fails below.
                this.linhaEdicao = r;
            } else {
                modeloTeclas.setStatusTabela(StatusTabela.ALTERACAO);
                this.linhaEdicao = eddyModel.getRow(linha);

                eddyModel.getRow(linha).setCellData(0, Util.parseSqlToBrFloat(quantidade));
                eddyModel.getRow(linha).setCellData(4, Util.parseSqlToBrFloat(m.getValorUnitario()));
                eddyModel.getRow(linha).setCellData(5, Util.parseSqlToBrFloat(m.getValorUnitario() * quantidade));
            }
            eddyModel.fireTableDataChanged();

            // Any status other than NAVEGACAO counts as a failed save. The row in linhaEdicao is
            // then removed, whether it was just created or it was an existing row that was
            // updated.
            if (salvarItem(true) != StatusTabela.NAVEGACAO) {
                eddyModel.removeRow(linhaEdicao);
                eddyModel.fireTableDataChanged();
            }
        }

        eddyModel.fireTableDataChanged();

    }

    /**
     * Copies the selected ficha and sub-elemento into the import panel. If no ficha is selected,
     * an alert is shown and the view switches to the first tab.
     */
    public void setaFichaSubElementoImportacao() {
        if (txtFicha.getSelectedItem() != null && txtSubelemento.getSelectedItem() != null) {
            if (txtSubelemento.getSelectedItem() == null) {
                Util.mensagemAlerta("Por favor selecione o Sub-elemento");
                tabPrincipal.setSelectedIndex(0);
                return;
            } else if (txtTipoCompra.getSelectedItem() == null) {
                Util.mensagemAlerta("Por favor selecione o tipo de compra");
                tabPrincipal.setSelectedIndex(0);
                return;
            }

            ofImportarLicitacao.setIdFicha(Integer.parseInt(((Valor) txtFicha.getSelectedItem()).getValor().toString()));
            ofImportarLicitacao.setIdSubelemento(Util.extrairInteiro(((Valor) txtSubelemento.getSelectedItem()).getValor().toString()));
        } else {
            Util.mensagemAlerta("Por favor selecione uma ficha de despesa");
            tabPrincipal.setSelectedIndex(0);
            return;
        }
    }

    public void arredondarTotal() {
        String sql = "SELECT COALESCE(SUM(VALOR), 0.00) "
                + "\nFROM COMPRA_ITEM "
                + "\nWHERE ID_COMPRA = " + id_compra + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND ID_EXERCICIO = " + id_exercicio;
        Vector v = acesso.getMatrizPura(sql);
        double total = Util.extrairDouble(Util.extrairStr(((Object[]) v.get(0))[0]));

        // The decimals are read from the text form of the double. For example, 12.345 gives "345":
        // three digits, not starting with "00", so 0.005 is added and the value is truncated to
        // 12.35. A value of 12.005 starts with "00" and is only truncated, giving 12.00. One or
        // two decimals are left unchanged.
        String[] partes_total = String.valueOf(total).split("\\.");
        String casas_decimais = partes_total[partes_total.length - 1];
        double soma = 0.00;
        if (!casas_decimais.startsWith("00") && !casas_decimais.equals("0")
                && casas_decimais.length() != 2 && casas_decimais.length() != 1) {
            soma = 0.005;
        }

        if (casas_decimais.length() >= 3) {
            total = Util.truncarValor(total + soma, 2);
        }


        // v.get(0) has already been read above, so this check does not stop an empty result from
        // reaching that call.
        if (v.size() > 0) {
            txtTotal.setValue(total);
        }
    }


    public void arredondarTotalItem(Double valor) {
        String sql = "SELECT COALESCE(SUM(VALOR), 0.00) "
                + "\nFROM COMPRA_ITEM "
                + "\nWHERE ID_COMPRA = " + id_compra + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND ID_EXERCICIO = " + id_exercicio;
        Vector v = acesso.getMatrizPura(sql);
        double total = Util.extrairDouble(Util.extrairStr(((Object[]) v.get(0))[0]));

        // When the stored items add up to zero, the value passed in is rounded instead. This
        // covers an order with no saved items yet.
        if (total == 0.0) {
            total = valor;
        }

        // Same rounding rule as arredondarTotal.
        String[] partes_total = String.valueOf(total).split("\\.");
        String casas_decimais = partes_total[partes_total.length - 1];
        double soma = 0.00;
        if (!casas_decimais.startsWith("00") && !casas_decimais.equals("0")
                && casas_decimais.length() != 2 && casas_decimais.length() != 1) {
            soma = 0.005;
        }

        if (casas_decimais.length() >= 3) {
            total = Util.truncarValor(total + soma, 2);
        }


        if (v.size() > 0) {
            txtTotal.setValue(total);
        }
    }
    
    

    public void setNaoVerificarDadosContrato(boolean naoVerificarDadosContrato) {
        this.naoVerificarDadosContrato = naoVerificarDadosContrato;
    }

    public boolean isBloquearCota() {
        return bloquearCota;
    }

    public void setBloquearCota(boolean bloquearCota) {
        this.bloquearCota = bloquearCota;
    }
    
    public Boolean getCadMEMPCA() {
        return cadMEMPCA;
    }

    public void setCadMEMPCA(Boolean cadMEMPCA) {
        this.cadMEMPCA = cadMEMPCA;
        if (this.cadMEMPCA){
            jLabel14.setVisible(true);
            txtMEM.setVisible(true);

            jLabel15.setVisible(true);
            txtPCA.setVisible(true);
        }
    }
    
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

    public void setBloqMovimentoAntesForn(boolean bloqMovimentoAntesForn) {
        this.bloqMovimentoAntesForn = bloqMovimentoAntesForn;
    }


    /**
     * Opens the lot selection dialog only when the process has TIPO_LICITACAO 5 and
     * TABELA_DESCONTO = 'S'. The method returns true in every case that does not throw.
     */
    private boolean verificarTaxaDesconto() throws SQLException {
        
        // The text in txtProcesso is matched against both id_processo and processo. Only the first
        // row returned is used.
        String sqlPorcesso = "select LP.id_processo, LP.processo, LP.TABELA_DESCONTO, "
                + " LP.tipo_licitacao\n"
                + " from licitacao_processo LP\n"
                + " where LP.id_processo = " + Util.quotarStr(txtProcesso.getText())
                + "\n or LP.processo = " + Util.quotarStr(txtProcesso.getText());

        Connection c = acesso.novaTransacao();
        ResultSet rs = c.createStatement().executeQuery(sqlPorcesso);

        String idProcesso = null;
        boolean tabelaDesconto = false;

        if (rs.next()) {
            if (rs.getString("TIPO_LICITACAO") != null && Util.extrairInteiro(rs.getString("TIPO_LICITACAO"))== 5) {
                idProcesso = rs.getString("processo");
                tabelaDesconto = rs.getString("TABELA_DESCONTO") != null && rs.getString("TABELA_DESCONTO").equals("S");
            }
        }

        if (tabelaDesconto) {
           DlgSelecionaLotesAta dlg = new DlgSelecionaLotesAta(acesso, 
                   this.id_orgao, this.id_exercicio,
                   Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim(),
                   this.id_compra, idProcesso);

           dlg.setSize(1024, dlg.getHeight());
            dlg.setLocationRelativeTo(null);

           dlg.setVisible(true);
        }
        
        return true;
    }
    
    /**
     * Returns false when no supplier code has been entered, or when the supplier was registered
     * after the OF date. Returns true when the supplier is not found or the query throws
     * SQLException.
     */
    private boolean verificarDataFornecedor() {
        
        
        // verifica se tem fornecedor selecionado
        if(this.txtCodFornecedor.getText().trim().isEmpty()){
            return false;
        }
        
        String sql = "SELECT DT_INCLUSAO FROM FORNECEDOR\n"
                + "WHERE ID_FORNECEDOR = ?\n"
                + "AND ID_ORGAO = ?";
        
        Connection c = acesso.novaTransacao();
        
        try (PreparedStatement ps = prepararConsultaFornecedor(c, sql);
                ResultSet rs = ps.executeQuery()) {
            
            if(rs.next()) {
                
                Date dtForn = rs.getDate("DT_INCLUSAO");
                Date dtEmpe = Util.parseBrStrToDate(this.txtData.getText());
                
                // A supplier with no DT_INCLUSAO is treated as registered on 01/01/2020. In that
                // case, an OF dated before that day is refused.
                if(dtForn == null) {
                    
                    dtForn = Util.parseBrStrToDate("01/01/2020");
                    
                    if(dtForn.after(dtEmpe)) {
                        Util.mensagemAlerta("Fornecedor cadastrado após a data da OF!\n"
                                + "Não será possível salvar a OF.");
                        Logger.getLogger(CompraCad.class.getName()).log(Level.INFO,
                                "A data do empenho deve ser posterior ao dia 01/01/2020");
                        return false;
                    }
                }
                
                // Only a registration date strictly after the OF date blocks the save. Registering
                // on the same day is allowed.
                if(dtForn.after(dtEmpe)) {
                    Util.mensagemAlerta("Fornecedor cadastrado após a data da OF!\n"
                            + "Não será possível salvar a OF.");
                    return false;
                }
            
            }
            
        } catch (SQLException e) {
            Logger.getLogger(CompraCad.class.getName()).log(Level.WARNING, 
                    "Falha ao buscar data de cadastro de fornecedor.\n{0}", e.getMessage());
        }finally{
            try {
                c.close();
            } catch (SQLException e) {
                    System.out.println(e.getMessage());
            }
        }
        
        return true;
        
    }

    /**
     * Parameter 1 is the supplier code taken from the text field. Parameter 2 is the current
     * órgão.
     */
    private PreparedStatement prepararConsultaFornecedor(Connection c, String sql) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        ps.setInt(1, Util.extrairInteiro(this.txtCodFornecedor.getText()));
        ps.setString(2, this.id_orgao);
        return ps;
    }
    
}
