package comum.compra;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;
import comum.DlgBuscaReferencia;
import comum.Funcao;
import comum.cadastro.Despesa;
import comum.rcms.RCMSItens;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Cadastro de compra: keeps the purchase's ficha, fornecedor, subelemento and material in step,
 * and checks each item's value against the ficha's orçada and cota balances.
 */
public class CompraCad extends ModeloCadastro {

    private Acesso acesso;
    private Callback callback;
    private boolean fornecedor_encontrado = false;
    // Identifica se o formulário do item da compra está sendo iniciado para evitar
    // realizar verificações enquanto o usuário não recebe o controle da operação.
    private boolean iniciando = true;
    public int id_compra;
    private double vl_desconto = 0;// valor de desconto da compra
    private boolean calcularSaldosAoSelecionarFicha = true;
    /**
     * Despesa codes of subelementos whose MATERIAL flag is not 'S'. buscarMaterial uses them to
     * accept only service groups.
     */
    private Set<String> subelementoServico = new HashSet<String>();
    
    // Campos utilizados nos métodos que calculam os saldos da compra.
    public String id_orgao;
    public int id_exercicio;
    private int mes;
    public boolean cotaMensal;
    public boolean cotaAnual;
    
    // Evita realizar a atualização da ficha da compra cada vez que for validar o campo valor.
    private boolean fichaPreenchida;
    private boolean materialNoServico;
    // Total da ordem de fornecimento acertado a partir dos itens registrados
    // para a compra.
    private double total_of = 0;
    // Indica se o aviso de penalidade do fornecedor deve ou não ser exibido.
    private boolean exibirAvisoPenalidade;

    /**
     * Combo item that also carries the despesa code, because the stored value is the ID_REGDESPESA
     * and the code is needed separately, for example to check subelementoServico.
     */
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
            super();
        }
    }
    private EddyTableModel eddyModel;
    private List<String[]> chaveValorItem = new ArrayList<String[]>();
    private ModeloTeclas modeloTeclas;
    private EddyTableModel.Row linhaEdicao;

    /**
     * Calcula o total da ordem de fornecimento a partir dos itens da compra e
     * atualiza os saldos da ficha selecionada.
     */
    private void exibirTotal() {
        try {
            // Each distinct VALOR is one group. A negative group adds up VALOR directly, for
            // example a -10 row counts as -10. Any other group adds quantity times unit price, for
            // example 3 x 2.50 counts as 7.50. The outer SUM joins the groups into the OF total.
            String sql = new StringBuilder()
                    .append("SELECT SUM(VL.VALORES) \n")
                    .append("FROM ( \n")
                    .append("    SELECT CASE WHEN VALOR < 0 THEN SUM(VALOR) ELSE SUM(QUANTIDADE * VL_UNITARIO) END AS VALORES \n")
                    .append("    FROM COMPRA_ITEM I \n")
                    .append("    WHERE I.ID_COMPRA = ").append(getId_compra()).append("\n")
                    .append("    AND I.ID_ORGAO = ").append(Util.quotarStr(id_orgao)).append("\n")
                    .append("    AND I.ID_EXERCICIO = ").append(id_exercicio).append("\n")
                    .append("    GROUP BY VALOR \n")
                    .append(") AS VL").toString();
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            // The aggregate always returns one row; with no items the SUM is SQL NULL and
            // getDouble reads it as 0.
            rs.next();
            total_of = rs.getDouble(1);
            arredondarTotalItem(total_of);
            rs.getStatement().close();
            // With no ficha selected only the total is refreshed and the balance fields keep their
            // values.
            if (txtFicha.getSelectedItem() == null) {
                return;
            }
            int id_ficha = Integer.parseInt(((Valor) txtFicha.getSelectedItem()).
                    getValor().toString());
            
            double vl_orcada = getVlOrcadaDisponivel(id_ficha, txtData.getText());
            txtSaldoFicha.setValue(vl_orcada);

            double vl_previsao = getVlPrevisaoDisponivel(id_ficha);
            txtSaldoCota.setValue(Util.truncarValor(vl_previsao, 2));
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar total da OF");
            ex.printStackTrace();
        }
    }
    private JLabel labCota1;
    private JLabel labCota2;
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtCodSubelemento;
    private EddyFormattedTextField txtConvenio;
    private EddyNumericField txtCota;
    private EddyFormattedTextField txtData;
    private JComboBox txtFicha;
    private JTextField txtFornecedor;
    private EddyNumericField txtOrcada;
    private EddyNumericField txtSaldoCota;
    private EddyNumericField txtSaldoFicha;
    private JComboBox txtSubelemento;

    /**
     * Retorna o valor total disponível de acordo com o total orçado e gasto
     * para a ficha {@code id_ficha}
     *
     * @param id_ficha ficha de despesa
     * @param data data no formato dd/MM/yyyy
     * @return Valor Disponível
     */
    private double getVlOrcadaDisponivel(int id_ficha, String data) {
        // Null when the text is not a dd/MM/yyyy date; the method then returns 0 even though both
        // totals were already fetched.
        String dt = parseBrDateToSql(data);
        
        double vl_empenhado = Funcao.getVlEmpenhado(acesso, id_orgao, id_exercicio, id_ficha, dt);
        double vl_compra_aberto = Funcao.getVlCompraAberto(acesso.getConexao(), id_orgao, id_exercicio, id_ficha, dt);
        if (dt == null) {
            return 0;
        }
        double vls[] = Funcao.getOrcadaDespesaCompra(getTransacao(), id_orgao, id_exercicio, id_ficha, dt, true);        
        // The 0.00001 nudge stops a stored 99.999999 from truncating to 99.99; it gives 100.00.
        // The same nudged value is shown in txtOrcada and used for the balance below.
        txtOrcada.setValue(Util.truncarValor(vls[0] + 0.00001, 2));
        // Available = truncated orçada - empenhado - open purchases. For example, 1000.00 - 300 -
        // 150 = 550.
        return Util.truncarValor(vls[0] + 0.00001, 2) - vl_empenhado - vl_compra_aberto;
    }

    /**
     * Retorna o valor disponível da cota (ou da orçada, se não houver cota)
     * para a ficha {@code id_ficha}
     *
     * @param id_ficha ficha de despesa
     * @return Valor Disponível
     */
    private double getVlPrevisaoDisponivel(int id_ficha) {
        double vls[] = null;
        // Either cota flag switches the source to the cota for mes; cotaAnual asks for the yearly
        // cota instead of the monthly one. Without a cota the orçada for the typed date is used.
        if (cotaMensal || cotaAnual) {
            vls = Funcao.getCotaCompra(getTransacao(), id_orgao, id_exercicio,
                    id_ficha, mes, cotaAnual);
        } else {
            vls = Funcao.getOrcadaDespesaCompra(getTransacao(), id_orgao, id_exercicio,
                    id_ficha, parseBrDateToSql(txtData.getText()));
        }
        txtCota.setValue(Util.truncarValor(vls[0], 2));
        // vls[0] is the limit and vls[1] what was spent. The purchase discount is taken off the
        // spent amount, so it raises the balance. For example, 1000 - (400 - 50) = 650.
        double vl_gasto = vls[1] - vl_desconto;        
        return vls[0] - vl_gasto;
    }

    /**
     * Retorna verdadeiro se a orçada disponível tiver saldo para o valor do item.
     *
     * @return Se o valor orçada está com saldo
     */
    private boolean isOrcadaComSaldo() {
        try {            
            int id_ficha = Integer.parseInt(((Valor) txtFicha.getSelectedItem()).
                    getValor().toString());
            // The ficha is written to COMPRA only once per form. fichaPreenchida stops a repeated
            // UPDATE on every later validation of the value field.
            if (!fichaPreenchida && getValor() != null) {
                String sql = "update COMPRA set ID_FICHA = " + id_ficha
                        + " where ID_COMPRA = " + id_compra + " and ID_ORGAO = " 
                        + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " 
                        + id_exercicio;
                Statement s = getTransacao().createStatement();
                s.executeUpdate(sql);
                s.close();
                fichaPreenchida = true;
            }

            // Formatting to a Brazilian string and parsing it back rounds the balance to the shown
            // precision before the comparison.
            double vl_disponivel = Util.parseBrStrToDouble(Util.parseSqlToBrFloat(getVlOrcadaDisponivel(id_ficha, txtData.getText())));
            double vl_item = 0;
            if (linhaEdicao != null) {                
                // Cell 5 of the edited row holds the item value as typed.
                vl_item = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(5).getData()));
            }

            double vl_anterior = 0;
            // When an existing item is being changed, its stored value is already inside the used
            // balance, so it is added back and not counted twice.
            if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
                String id_chave[] = chaveValorItem.get(eddyModel.getRowIndex(linhaEdicao));
                String sql = "select VALOR from COMPRA_ITEM where ID_ITEMCOMPRA = "
                        + id_chave[0];
                ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                if (rs.next()) {
                    vl_anterior = rs.getDouble(1);
                }
                rs.getStatement().close();
            }
            // A negative id_compra is a purchase not yet saved. Its items are not covered by the
            // open-purchase total, so they are taken off here.
            if (id_compra < 0) {
                String sql = "select sum(VALOR) from COMPRA_ITEM "
                        + "where ID_COMPRA = " + id_compra + " and ID_ORGAO = "
                        + Util.quotarStr(id_orgao)
                        + " and ID_EXERCICIO = " + id_exercicio;
                ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                rs.next();
                vl_disponivel -= rs.getDouble(1);
                rs.getStatement().close();
            }
            // For example, 500 available + 200 stored - 650 typed = 50, which is accepted. The
            // item is refused only when the result is below zero.
            return (vl_disponivel + vl_anterior - vl_item) >= 0;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Retorna verdadeiro se a orçada disponível, descontadas as RCMS em aberto,
     * tiver saldo para o valor do item.
     *
     * @return Se o valor orçada está com saldo
     */
    private boolean isOrcadaComSaldoRCMS() {
        try {                                    
            int id_ficha = Integer.parseInt(((Valor) txtFicha.getSelectedItem()).getValor().toString());
            // Same check as isOrcadaComSaldo, but the open RCMS value for the date is also
            // reserved. This variant leaves out the unsaved-purchase deduction and the ficha
            // update.
            double vlRcmsAberto = Funcao.getVlRcmsAberto(getTransacao(), id_orgao, id_exercicio,
                        id_ficha, Util.parseSqlDate(txtData.getText()), false, null);
            double vl_disponivel = Util.parseBrStrToDouble(Util.parseSqlToBrFloat(
                    getVlOrcadaDisponivel(id_ficha, txtData.getText()))) 
                    - vlRcmsAberto;                     
            double vl_item = 0;
            if (linhaEdicao != null) {                
                vl_item = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(5).getData()));
            }
            double vl_anterior = 0;
            if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
                String id_chave[] = chaveValorItem.get(eddyModel.getRowIndex(linhaEdicao));
                String sql = "select VALOR from COMPRA_ITEM where ID_ITEMCOMPRA = "
                        + id_chave[0];
                ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                if (rs.next()) {
                    vl_anterior = rs.getDouble(1);
                }
                rs.getStatement().close();
            }
            return (vl_disponivel + vl_anterior - vl_item) >= 0;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Retorna se o valor do item cabe no saldo da cota da ficha.
     *
     * @return Se é possível cadastrar ou não com saldo da cota.
     */
    private boolean isPrevisaoComSaldo() {
        try {   
            // Only while inserting or changing is there a value to check.
            if (modeloTeclas.getStatusTabela() == StatusTabela.NAVEGACAO) {               
                // Apenas navegando não há item em edição.
                return true;
            }
            int id_ficha = Integer.parseInt(((Valor) txtFicha.getSelectedItem()).
                    getValor().toString());
            String sql = "SELECT CONTROLAR_COTA "
                    +"FROM CONTABIL_FICHA_DESPESA "
                    +"WHERE ID_FICHA = " + id_ficha + " "
                    +"AND ID_EXERCICIO = " + id_exercicio + " "
                    +"AND ID_ORGAO = "+Util.quotarStr(id_orgao);
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            // The ficha row is expected to exist. A null or 'N' CONTROLAR_COTA means the ficha has
            // no cota control and any value is accepted.
            rs.next();
            try {
                if (rs.getString(1) == null || Util.extrairStr(rs.getString(1)).equals("N")) {
                    return true;
                }
            } finally {
                rs.getStatement().close();
            }
            EddyTableModel.Row row = linhaEdicao;
            double vl_disponivel = Util.parseBrStrToDouble(Util.parseSqlToBrFloat(getVlPrevisaoDisponivel(id_ficha)));
            if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
                // Same add-back as in isOrcadaComSaldo. Here the stored row is assumed to exist,
                // since rs2.next() is not tested.
                String id_chave[] = chaveValorItem.get(eddyModel.getRowIndex(row));
                sql = "select VALOR from COMPRA_ITEM where ID_ITEMCOMPRA = "
                        + id_chave[0];
                ResultSet rs2 = getTransacao().createStatement().executeQuery(sql);
                rs2.next();
                vl_disponivel += rs2.getDouble(1);
                rs2.getStatement().close();
            }
            double vl_item = row == null? 0 : Util.parseBrStrToDouble(Util.extrairStr(row.getCell(5).getData()));
            return vl_disponivel - vl_item >= 0;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Retorna a data da última compra do exercício.
     */    
    private String getDataCompra() {
        try {
            String sql = "SELECT MAX(DATA) "
                    + "FROM COMPRA "
                    + "WHERE  ID_ORGAO = " + Util.quotarStr(id_orgao) + " "
                    + "AND ID_EXERCICIO = " + id_exercicio;

            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            try {
                if (rs.next()) {
                    return Util.parseSqlToBrDate(rs.getDate(1));
                }
                // Falls back to 1 January of the exercício when no row comes back or the query
                // fails.
                return "01/01/" + id_exercicio;
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            return "01/01/" + id_exercicio;
        }
    }
    
    /**
     * Retorna data simples no formato String (dd/MM/yyyy) para formato compatível
     * com o banco de dados.
     *
     * @param data dd/MM/yyyy
     */
    private String parseBrDateToSql(String data) {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        try {
            // Returns the date already quoted as an SQL literal, ready to concatenate, or null
            // when it does not parse.
            return Util.quotarStr(new java.sql.Date(f.parse(data).getTime()));
        } catch (ParseException ex) {
            return null;
        }
    }

    /**
     * Atualiza os saldos orçado e de cota, a visibilidade dos campos de cota
     * e o convênio de acordo com a ficha escolhida.
     *
     * @param id_ficha Id da ficha selecionada.
     */
    private void selecionarFicha(int id_ficha) {
        try {
            String sql = "SELECT F.CONTROLAR_COTA FROM CONTABIL_FICHA_DESPESA F"
                    + "\nWHERE F.ID_FICHA = " + id_ficha + " "
                    + "AND F.ID_EXERCICIO = " + id_exercicio + " "
                    + "AND F.ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            // An id of -1 or a ficha not found in the exercício clears all four balance fields.
            if (id_ficha != -1 && rs.next()) {
                // Callers can turn this off to change the ficha without fetching both balances
                // again.
                if (calcularSaldosAoSelecionarFicha) {
                    double vlOrcada = getVlOrcadaDisponivel(id_ficha, txtData.getText());                   
                    txtSaldoFicha.setValue(vlOrcada);

                    double vlPrevisao = getVlPrevisaoDisponivel(id_ficha);
                    txtSaldoCota.setValue(Util.truncarValor(vlPrevisao, 2));
                }
                    // Se a coluna "controlar_cota" não for nula e o valor for diferente de "N".
                if (rs.getString(1) != null
                        && !Util.extrairStr(rs.getString(1)).equals("N")) {

                    // Mostra componentes visuais referentes à cota.
                    if (!labCota1.isVisible()) {
                        labCota1.setVisible(true);
                        labCota2.setVisible(true);
                        txtCota.setVisible(true);
                        txtSaldoCota.setVisible(true);
                    }

                } else {
                    if (labCota1.isVisible()) {

                        // Esconde componentes visuais referentes à cota.
                        labCota1.setVisible(false);
                        labCota2.setVisible(false);
                        txtCota.setVisible(false);
                        txtSaldoCota.setVisible(false);
                    }
                }
                sql = "select ID_CONVENIO from CONTABIL_CONVENIO_FICHA "
                        + "where ID_FICHA = " + id_ficha + " and ID_ORGAO = "
                        + Util.quotarStr(id_orgao) + " and "
                        + "ID_EXERCICIO = " + id_exercicio;
                String id_convenio = acesso.getPrimeiroValorStr(acesso.getConexao(), sql);
                // While the form is starting, the convênio already loaded for the purchase is kept
                // and not replaced by the ficha's.
                if (!iniciando) {
                    if (id_convenio != null) {
                        txtConvenio.setText(id_convenio);
                    } else {
                        txtConvenio.setText("");
                    }
                }
            } else {
                txtSaldoFicha.setValue(0L);
                txtSaldoCota.setValue(0L);
                txtOrcada.setValue(0L);
                txtCota.setValue(0L);
            }
            rs.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Preenche o ComboBox Subelemento de acordo com a ficha escolhida
     * @param id_ficha  Id da ficha selecionada
     * @throws SQLException
     */
    private void preencherSubElemento(int id_ficha) throws SQLException {
        txtSubelemento.removeAllItems();
        String sql;
        // Before 2013, the subelementos are the level-5 siblings that share the ficha despesa's
        // parent. From 2013 on, they are the level-6 children of the ficha despesa itself, shown
        // with a fixed mask.
        if (id_exercicio < 2013) {
            sql = "SELECT SE.ID_DESPESA, SE.NOME, SE.ID_REGDESPESA, SE.MATERIAL "
                    + "FROM CONTABIL_FICHA_DESPESA F "
                    + "INNER JOIN CONTABIL_DESPESA D "
                    + "ON D.ID_REGDESPESA = F.ID_REGDESPESA "
                    + "INNER JOIN CONTABIL_DESPESA SE "
                    + "ON SE.ID_PARENTE = D.ID_PARENTE "
                    + "WHERE F.ID_FICHA = " + id_ficha + " "
                    + "AND F.ID_ORGAO = " + Util.quotarStr(id_orgao) + " "
                    + "AND F.ID_EXERCICIO = " + id_exercicio + " "
                    + "AND SE.NIVEL = 5 "
                    + "AND SE.ATIVO = 'S' "
                    + "ORDER BY SE.ID_DESPESA";
        } else {
            sql = "SELECT de.ID_DESPESA, de.NOME, de.ID_REGDESPESA, de.MATERIAL "
                    + "FROM CONTABIL_FICHA_DESPESA F "
                    + "INNER JOIN CONTABIL_DESPESA D "
                    + "ON D.ID_REGDESPESA = F.ID_REGDESPESA "
                    + "INNER JOIN CONTABIL_DESPESA de "
                    + "ON de.ID_PARENTE = d.ID_REGDESPESA "
                    + "WHERE F.ID_FICHA = " + id_ficha + " "
                    + "AND F.ID_ORGAO = " + Util.quotarStr(id_orgao) + " "
                    + "AND F.ID_EXERCICIO = " + id_exercicio + " "
                    + "AND de.NIVEL = 6 "
                    + "AND de.ATIVO = 'S' "
                    + "ORDER BY de.ID_DESPESA";
        }
        ResultSet rs = getTransacao().createStatement().executeQuery(sql);
        subelementoServico.clear();
        while (rs.next()) {
            Valor v = new Valor();
            if (id_exercicio < 2013) {
                v.setAlias(Util.mascarar(Despesa.mascara, rs.getString(1)) + " - " + rs.getString(2));
            } else {
                v.setAlias(Util.mascarar("#.#.##.##.##.###", rs.getString(1)) + " - " + rs.getString(2));
            }
            // The combo value is the ID_REGDESPESA. getIdSubelemento reads it back as an int.
            v.setValor(rs.getInt(3));
            v.setDespesa(rs.getString(1));
            // Anything not marked 'S' as material, including a null flag, is treated as a service.
            if (!Util.extrairStr(rs.getString(4)).equals("S")) {
                subelementoServico.add(rs.getString(1));
            }
            txtSubelemento.addItem(v);
        }
        rs.getStatement().close();
        // Deixa o combo sem seleção.
        txtSubelemento.setSelectedIndex(-1);
        txtCodSubelemento.setText("");
    }

    /**
     * Abre uma janela de diálogo de Busca de Referências dos materias, para
     * mostrar as referências/aplicações de um material. A referência será escorlhida
     * na lista.
     *
     * @param nome referencia do material
     * @param descricaoJanela descrição do material
     * @param materialId código do material
     *
     * @return a referência escolhida na lista.
     */
    public String[] buscarReferencia(Connection transacao, String id_orgao,
            String nome, String descricaoJanela, String materialId) {
        // Buscar se possui referências associadas ao material que foi selecionado
        boolean abrirDialogo = false;
        try {
            String sql = "select r.REFERENCIA, r.NOME from ESTOQUE_MATERIAL_REFERENCIA r\n"
                    + "where r.ID_MATERIAL = " + Util.quotarStr(materialId) + "\n"
                    + "order by r.NOME";
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            // The dialog opens only if the material has at least one reference; otherwise the
            // result is null with no prompt.
            abrirDialogo = rs.next();
        } catch (SQLException ex) {
            Logger.getLogger(RCMSItens.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (abrirDialogo) {
            // Filled by the dialog callback and read once setVisible returns. A cancelled choice
            // leaves retorno[0] null and gives null.
            final String[] retorno = new String[3];
            DlgBuscaReferencia.Callback callback = new DlgBuscaReferencia.Callback() {
                @Override
                public void acao(DlgBuscaReferencia.Referencia ref) {
                    if (ref == null) {
                        retorno[0] = null;
                    } else {
                        retorno[0] = String.valueOf(ref.id);
                        retorno[1] = String.valueOf(ref.referencia);
                        retorno[2] = ref.nome;
                    }
                }
            };
            DlgBuscaReferencia dlg = new DlgBuscaReferencia(transacao, id_orgao, callback, materialId, descricaoJanela);
            if (nome != null && nome.length() != 0) {
            }
            dlg.setVisible(true);
            if (retorno[0] == null) { // não foi encontrado
                return null;
            } else {
                return retorno;
            }

        }
        return null;
    }

    /**
     * Busca o nome do fornecedor dado o seu código.
     * Se o fornecedor não for encontrado, retorna vazio.
     * @param id_fornecedor
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(getTransacao(),
                id_orgao, id_fornecedor);
        // fornecedor_encontrado is updated on every lookup, so code that runs later can depend on
        // the result of the last search.
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        }
        fornecedor_encontrado = false;
        return "";
    }

    /**
     * Método auxiliar para rodar o método {@code buscarFornecedor}
     * @param nome
     */
    private void buscarFornecedor(String nome) {
        buscarFornecedor(nome, "Fornecedores similares");
    }

    /**
     * Este método abre uma tela para buscar vários fornecedores, usando filtros.
     * Se um ou mais registros forem encontrados a tela de busca de fornecedores
     * irá abrir no modo LISTA onde em um grid irá listar seus resultados para
     * posteriormente o usuario escolher um. Se nenhum registro for encontrado
     * então irá mostrar uma tela indicando que o fornecedor não foi encontrado.
     * O método busca o fornecedor pelo nome genérico.
     * @param nome Nome do fornecedor
     * @param descricao Descrição da Busca do Fornecedor
     */
    private void buscarFornecedor(String nome, String descricao) {
        String[] fornecedor = Funcao.buscarFornecedor(getTransacao(), id_orgao,
                nome, descricao);

        if (fornecedor != null) {
            Connection trans = acesso.novaTransacao();
            // A penalized fornecedor is refused outright: both fields are cleared and the flag is
            // reset before any warning about other penalties.
            if (getFornecedorPenalidade(trans, id_orgao, Util.extrairInteiro(fornecedor[0]))) {
                Util.mensagemAlerta("Fornecedor com Penalidade!");
                txtCodFornecedor.setText("");
                txtFornecedor.setText("");                
                fornecedor_encontrado = false;
                return;
            }
            // Valor (id_fornecedor).
            txtCodFornecedor.setText(fornecedor[0]);
            // Nome do fornecedor.
            txtFornecedor.setText(fornecedor[1]);
            // Sinaliza que o fornecedor foi encontrado para os códigos posteriores.
            fornecedor_encontrado = true;
            if (exibirAvisoPenalidade) {                
                verificaPenalidadesDoFornecedor();
            } 
        }
        else {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
            fornecedor_encontrado = false;
        }
    }

    /**
     * Método que busca o material pelo seu ID.
     * @param id
     * @return Array de Strings onde 0=> Unidade 1=> Nome 2=> Descrição
     */
    private String[] buscarMaterial(String id) {
        try {
            String where_sql = "";
            // With materialNoServico on, a service subelemento accepts only service groups, and
            // any other subelemento accepts only non-service groups, where a null SERVICO counts
            // as non-service.
            if (materialNoServico) {
                if (subelementoServico.contains(getSubelemento())) {
                    where_sql = "\nAND EG.SERVICO = 'S'";
                } else {
                    where_sql = "\nAND (EG.SERVICO = 'N' OR EG.SERVICO IS NULL)";
                }
            }
            String[] out = new String[3];
            String sql = "SELECT M.UNIDADE, M.NOME, M.DESCRICAO FROM ESTOQUE_MATERIAL M\n"
                    + "INNER JOIN ESTOQUE_SALDO S ON S.ID_MATERIAL = M.ID_MATERIAL\n"
                    + "INNER JOIN ESTOQUE_GRUPO EG ON EG.ID_GRUPO = M.ID_GRUPO \n"
                    + "LEFT JOIN ESTOQUE_GRUPO_SUBELEMENTO G ON G.ID_GRUPO = M.ID_GRUPO \n"
                    + "LEFT JOIN CONTABIL_DESPESA d ON d.ID_REGDESPESA = g.ID_REGDESPESA\n"
                    + "WHERE S.ID_MATERIAL = " + Util.quotarStr(id) + "\n"
                    + "AND (M.INATIVO <> 'S' or M.INATIVO is null) "
                    + where_sql
                    + "\nAND S.ID_ESTOQUE = " + getIdEstoque();
    
            if (getIdSubelemento() != -1) {
                // The subelemento code is narrowed to its first 8 characters and matched as a
                // prefix against the group's despesa.
                if (id_exercicio < 2013 && !txtCodSubelemento.getText().substring(0, 8).isEmpty()) {
                    sql += "\nAND G.ID_REGDESPESA = " + getIdSubelemento();
                } else {
                    sql += "\nAND d.ID_DESPESA like " + Util.quotarStr(Util.desmascarar(".", txtCodSubelemento.getText()).substring(0, 8) + "%");
                }
            }
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            try {
                if (rs.next()) {
                    out[0] = Util.extrairStr(rs.getString(1)); // unidade
                    out[1] = Util.extrairStr(rs.getString(2)); // nome
                    out[2] = Util.extrairStr(rs.getString(3)); // descrição                   
                }// Não existe.
                else {
                    // Null means no matching material for this estoque and subelemento.
                    return null;
                }
            } finally {
                rs.getStatement().close();
            }
            return out;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Retorna o ID sub elemento.
     * @return Id sub elemento.
     */
    private int getIdSubelemento() {
        Valor cv = (Valor) txtSubelemento.getSelectedItem();
        // Returns 0, not -1, when no subelemento is selected.
        if (cv == null) {
            return 0;
        } else {
            return Integer.parseInt(cv.getValor().toString());
        }
    }

}
