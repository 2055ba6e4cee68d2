package comum.compra;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;
import comum.DlgBuscaPrecatorio;
import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.CampoValor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Cadastro de Compra
 */
public class CompraCad extends ModeloCadastro {
    private Acesso acesso;

    private boolean fornecedor_encontrado = false;

    private boolean inserindoPrimeiroItem;

    public String id_orgao;
    public int id_exercicio;

    private int mes;
    private boolean usaLimiteMes;
    private double vlLimiteMes;
    private boolean verificarItensLicitacao;
    private DlgBuscaPrecatorio.Precatorio precatorio;

    private boolean verificarDadosProcesso;

    private boolean naoVerificarDadosContrato;

    private CampoValor campoJustificaModalidade;
    
    private class Valor extends eddydata.sql.Valor{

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
        
        public Valor(){}
    }

    private EddyTableModel eddyModel;
    private List<String[]> chaveValorItem = new ArrayList<>();
    private ModeloTeclas modeloTeclas;
    private EddyNumericField txtCodFicha;
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtCodSubelemento;
    private EddyFormattedTextField txtContrato;
    private EddyFormattedTextField txtConvenio;
    private EddyFormattedTextField txtData;
    private JComboBox txtFicha;
    private EddyFormattedTextField txtLicitacao;
    public JComboBox txtModalidade;
    public JTextField txtProcesso;
    private JComboBox txtSubelemento;
    private JComboBox txtTipoCompra;
    private EddyNumericField txtTotal;

    private boolean isFornecedorPertenceContratoLicitacao(int id_fornecedor) {
        String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText());
        String id_licitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());
        Integer id_modalidade = ((Integer) ((Valor) txtModalidade.getSelectedItem()).getValor());

        // An empty contract, or modality 5 or 9, skips the contract check and accepts any
        // supplier.
        if (id_contrato.trim().length() == 0 || id_modalidade == 5 || id_modalidade == 9) {
            return true;
        }
        EddyDataSource.Query qry;
        Integer id_forn_contrato;
        id_forn_contrato = null;
            // Only the first 8 characters of the unmasked contract number take part in the lookup,
            // so a longer entry such as "123456789" is looked up as "12345678".
            id_contrato = id_contrato.trim().length() > 8 ? id_contrato.substring(0, 8) : id_contrato;
            String sql = "select ID_FORNECEDOR \n" +
                    "from CONTABIL_CONTRATO \n" +
                    "where ID_CONTRATO = "+Util.quotarStr(id_contrato.trim())+
                    (id_licitacao.trim().isEmpty() ?"":"\nand ID_LICITACAO = "+Util.quotarStr(id_licitacao.trim())) +
                    "\nand ID_ORGAO = "+Util.quotarStr(id_orgao) +
                    "\nand ID_MODALIDADE = "+id_modalidade;
            qry = acesso.newQuery(sql);
            if (qry.next()) {
                id_forn_contrato = qry.getInt(1);
                // Only the first matching contract row is compared. Both sides are boxed or
                // unboxed Integers, so with an int on the right this is a numeric comparison.
                return id_forn_contrato == id_fornecedor;
            }else{
                // If no contract matches the typed contract, licitation, órgão and modality, the
                // supplier is treated as not belonging.
                return false;
            }

    }

    /**
     * The checks run in a fixed order and only the first failing one shows its message and blocks
     * the save. The limiteLicitacao check runs last, and only when everything before it passed.
     */
    public boolean permitirSalvar() {
        boolean out = true,
                contratoDigitado = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().length() != 0;

        String convenio = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()).trim();
        String contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();

        int ano = -1, id_forn = 0;
        // If the date or supplier code cannot be parsed, ano stays -1 and id_forn stays 0. The
        // later exercise check then fails, because id_exercicio never equals -1.
        try {
            ano = Util.extrairInteiro(Util.getAno(Util.extrairDate(txtData.getText())));
            id_forn = txtCodFornecedor.getNumberValue().intValue();
        } catch (Exception ex) {}
        if (!isDataValida()) {
            out = false;
        } else if (!getTipoFornecedor(id_forn)) {
            out = false;
        } else if (txtCodFicha.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma ficha!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (exigirModalidade() && Util.desmascarar("/", txtLicitacao.getText()).trim().length() == 0) {
            Util.mensagemAlerta("Digite uma licitação!");
            out = false;
        } else if (exigirModalidade() && txtProcesso.getText().trim().length() == 0) {
            Util.mensagemAlerta("Digite um processo!");
            out = false;
        } else if (verificarItensLicitacao && exigirModalidade() && !licitacaoExiste()) {
            Util.mensagemAlerta("A licitação digitada não está cadastrada!");
            out = false;
        } else if (txtSubelemento.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um sub-elemento!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtTipoCompra.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar o tipo de compra!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!fornecedor_encontrado) {
            JOptionPane.showMessageDialog(this, "É necessário informar o fornecedor!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!isFornecedorAutorizado()) {
            out = false;
        } else if (!isOrcadaComSaldo()) {
            JOptionPane.showMessageDialog(this, "Dotação da ficha insuficiente para " + getOfLabel() + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!isOrcadaComSaldoRCMS()) {
            JOptionPane.showMessageDialog(this, "Dotação da ficha insuficiente para " + getOfLabel() + ". Há RCMS em aberto!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!isPrevisaoComSaldo()) {
            JOptionPane.showMessageDialog(this, "Não há saldo de cota para " + getOfLabel() + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!inserindoPrimeiroItem && modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO && !possuiItens()) {
            JOptionPane.showMessageDialog(this, "É necessário informar os itens da " + getOfLabel() + "!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (convenio.length() != 0 && !isConvenioExiste()) {
            JOptionPane.showMessageDialog(this, "Convênio digitado não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (contrato.length() != 0 && !isContratoExiste()) {
            JOptionPane.showMessageDialog(this, "Contrato digitado não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!tipoContratoDespesa()) {
            Util.mensagemAlerta("A ficha informada não é compatível com a contratação informada no contrato!");
            out = false;
        } else if (isFichaConvenio() && convenio.length() == 0) {
            Util.mensagemAlerta("A ficha ou o fornecedor exige vínculo com convênio. Contate a divisão de orçamento.");
            out = false;
        } else if (isFichaExigeContrato() && !contratoDigitado) {
            Util.mensagemAlerta("A ficha selecionada exige um contrato!");
            out = false;
        } else if(isModalidadeContrato() && contrato.length() == 0){
            Util.mensagemAlerta("A modalidade selecionada exige contrato!");
            out = false;
        } else {
            // From 80000.0 upward, with no contract, this branch is entered when the subelement's
            // characters 4 to 6 are one of the listed codes and the process does not waive
            // justification. Only modalities 3 and 4 are then refused. Any other modality passes
            // with no further check, because the chained else-ifs below are skipped.
            double vlTotal;
            // getSubelemento() must return at least 6 characters, or substring throws.
            if ((vlTotal = Util.parseBrStrToDouble(txtTotal.getText())) >= 80000.0
            && contrato.length() == 0 &&
            (getSubelemento().substring(4, 6).equals("30")
            || getSubelemento().substring(4, 6).equals("32")
            || getSubelemento().substring(4, 6).equals("35")
            || getSubelemento().substring(4, 6).equals("36")
            || getSubelemento().substring(4, 6).equals("37")
            || getSubelemento().substring(4, 6).equals("38")
            || getSubelemento().substring(4, 6).equals("39")
            || getSubelemento().substring(4, 6).equals("49")
            || getSubelemento().substring(4, 6).equals("51")
            || getSubelemento().substring(4, 6).equals("52")) && !isProcessoDispensaJustificativa()) {
                if(((Integer)((Valor)txtModalidade.getSelectedItem()).getValor() == 3)||((Integer)((Valor)txtModalidade.getSelectedItem()).getValor() == 4)){
                    Util.mensagemAlerta("O valor da Compra exige um contrato.");
                    out = false;
                }
            } else if (vlTotal < 0.0d) {
                Util.mensagemAlerta("O valor da Compra é negativo.");
                out = false;
            } else if (id_exercicio != ano) {
                Util.mensagemAlerta("A data da " + getOfLabel() + " não pode diferente do exercício corrente!");
                out = false;
            } else if (!todosMateriaisPertencemAoSubelemento()) {
                out = false;
            } else if (usaLimiteMes) {
                // Sums the items of all non-deleted purchases of the same órgão in the chosen
                // month and year. The current total is then added, so a value of 1000 with 9500
                // already spent against a limit of 10000 gives 10500, and the save is refused.
                String sql = " SELECT SUM(VALOR) FROM COMPRA_ITEM I "
                        + " INNER JOIN COMPRA C ON C.ID_COMPRA = I.ID_COMPRA AND C.ID_ORGAO = I.ID_ORGAO AND C.ID_EXERCICIO = I.ID_EXERCICIO "
                        + " WHERE EXTRACT(MONTH FROM C.DATA) = " + mes
                        + " and EXTRACT(YEAR FROM C.DATA) = " + ano
                        + " AND C.EXCLUIDA = 'N' AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND C.ID_EXERCICIO = " + ano;
                EddyDataSource.Query qry = acesso.newQuery(sql);
                if (qry.next()) {
                    // SUM returns NULL when there are no rows. getDouble is assumed to read that
                    // as 0.
                    double vl_atual = vlTotal + qry.getDouble(1);
                    if (vl_atual > vlLimiteMes) {
                        Util.mensagemAlerta("Atenção, o limite mensal de R$ " + Util.parseSqlToBrFloat(Double.valueOf(vlLimiteMes)) + " foi ultrapassado!\n"
                                + "Valor total gasto do mês: R$ " + Util.parseSqlToBrFloat(Double.valueOf(vl_atual)));
                        out = false;
                    }
                }
            } else if (txtModalidade.getSelectedIndex() == -1) {
                Util.mensagemAlerta("Selecione uma modalidade!");
                out = false;
            } else if (!Funcao.isModalidadeCorreta(acesso, getElementoDaFicha(), getDespesaDaFicha(), (Integer) ((Valor) txtModalidade.getSelectedItem()).getValor(), id_forn, Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()), Util.desmascarar(txtContrato.getMask(), txtContrato.getText()), id_orgao)) {
                out = false;
            } else if (isFornecedorPenalizado()) {
                out = false;
            } else if (!verificarItensProcesso()) {
                out = false;
            } else if (!saldoContrato()) {
                Util.mensagemAlerta("O total requisitado ultrapassa o valor total do contrato. \nVerifique com a divisão de compras se existe aditivo para o contrato!");
                out = false;
            } else if (isPrecatorio() && precatorio == null) {
                // A missing precatório only asks for confirmation. Declining opens the precatório
                // search so one can be attached.
                out = Util.confirmado("Não foi anexado um precatório. Tem certeza que deseja continuar?");
                if (out == false) {
                    labPrecatorioMouseClicked(null);
                }
            } else if (!isFornecedorPertenceContratoLicitacao(id_forn)) {
                Util.mensagemAlerta("Fornecedor digitado não pertence a licitação/contrato!");
                out = false;
            } else if (isFornecedorAutarquia() && !(getDespesaDaFicha().substring(2, 4).equals("91"))) {
                Util.mensagemAlerta("O fornecedor esta marcado como 'Despesas com elemento 91' e o elemento tem que ser 91!");
                out = false;
            } else if (getDespesaDaFicha().substring(2, 4).equals("91") && !isFornecedorAutarquia()) {
                Util.mensagemAlerta("O fornecedor NÃO esta marcado como 'Despesas com elemento 91' no seu cadastro e a despesa utilizada é a 91!");
                out = false;
            } else if(verificarDadosProcesso && !((Valor)txtModalidade.getSelectedItem()).toString().contains("DISPENSA DE LICITAÇÃO")
                    && !(verificarAta() && verificarLicitacao() && isAtaVencida())) {
                out = false;
            } else if (verificarItensMaterial()) {
                out = false;
            }else if (!Funcao.isCpfCnpjFornecedorValido(Integer.parseInt(txtCodFornecedor.getText()), id_orgao, acesso)) {
                Util.mensagemAlerta("O fornecedor vinculado não possui um CPF/CNPJ válido!");
                out = false;
            } else {
                // When the total exceeds the modality limit, the dialog only fills in the
                // justification and out stays true. The contract data comparison is then not made.
                if(justificativaModalidade()){
                    Util.mensagemAlerta("O valor da compra ultrapassa o valor permitido pela modalidade, informe uma justificativa!");
                    DlgJustificaModalidade dlg = new DlgJustificaModalidade(acesso, "", new DlgJustificaModalidade.Callback() {

                        @Override
                        public void acao(String motivo) {
                            campoJustificaModalidade.setValor(motivo);
                        }
                    });
                    dlg.setVisible(true);
                }else{
                    // The contract data comparison runs only when a contract is typed and
                    // naoVerificarDadosContrato is off.
                    if (!naoVerificarDadosContrato && (!Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty())) {
                        out = !dadosContratoNaoConferem();
                    }
                }
            }
        }

        if (out) {
            out = limiteLicitacao();
        }
        return out;
    }

    // retorna true se o processo estiver marcado para dispensar a justificativa
    private boolean isProcessoDispensaJustificativa(){
           String sql = "SELECT DISPENSA_JUSTIFICATIVA \n" +
                        "FROM LICITACAO_PROCESSO \n" +
                        "WHERE ID_PROCESSO = "+Util.quotarStr(Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()))+"\n" +
                        "    AND ID_ORGAO = "+Util.quotarStr(id_orgao)+"\n"+
                        "    AND ID_EXERCICIO = "+id_exercicio+"\n" +
                        "    AND ID_MODALIDADE = "+((Integer)((Valor)txtModalidade.getSelectedItem()).getValor());
           // A missing process row counts as not waived.
           EddyDataSource.Query rs = acesso.newQuery(sql);
           if(rs.next()){
               return "S".equals(rs.getString("DISPENSA_JUSTIFICATIVA"));
           }
           return false;
    }

    /**
     * Returns true, after alerting the user, on the first mismatch found: licitation or process
     * first, then supplier, then modality. A contract that is not found also counts as a mismatch.
     */
    private boolean dadosContratoNaoConferem(){
        String sql = "SELECT ID_PROCESSO, ID_LICITACAO, ID_FORNECEDOR, ID_MODALIDADE \n" +
                     "FROM CONTABIL_CONTRATO \n" +
                     "WHERE ID_CONTRATO = "+Util.quotarStr(Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim())+"\n" +
                     "    AND ID_ORGAO = "+Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()){
            // The ID_LICITACAO column is compared with the licitation field and ID_PROCESSO with
            // the process field, despite the local variable names.
            String id_processo = qry.getString("ID_LICITACAO");
            String processo = qry.getString("ID_PROCESSO");
            int id_fornecedor = qry.getInt("ID_FORNECEDOR");
            int id_modalidade = qry.getInt("ID_MODALIDADE");
            if(!Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()).trim().equals(id_processo) ||
               !txtProcesso.getText().equals(processo)){
                Util.mensagemAlerta("Informações de licitação e processo do contrato divergem das digitadas na OF");
                return true;
            }else if (Util.extrairInteiro(txtCodFornecedor.getText()) != id_fornecedor){
                Util.mensagemAlerta("Fornecedor da OF difere do fornecedor do Contrato");
                return true;
            }else if(id_modalidade != (Integer)((Valor)txtModalidade.getSelectedItem()).getValor()){
                Util.mensagemAlerta("Modalidade do contrato não confere com a da OF");
                return true;
            }
            return false;
        }else{
            Util.mensagemAlerta("Contrato digitado não foi encontrado");
            return true;
        }
    }

    private boolean justificativaModalidade(){
        try {
            int id_modalidade = (Integer)((Valor)txtModalidade.getSelectedItem()).getValor();
            String sql = "SELECT COALESCE(m.VL_LIMITE, 0) from LICITACAO_MODALIDADE m \n" +
                    "where m.ID_MODALIDADE = "+id_modalidade;
            // This query runs on the form's transaction, not on acesso. The statement is closed in
            // finally even when the read fails.
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            try {
                if(rs.next()){
                    double valor_modalidade = rs.getDouble(1);
                    // A limit of 0, which includes a NULL limit through COALESCE, means the
                    // modality has no limit.
                    return valor_modalidade > 0.0d && Util.parseBrStrToDouble(txtTotal.getText()) > valor_modalidade;
                }else{
                    return false;
                }
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw  new RuntimeException(ex);
        }
    }

    private boolean isFornecedorAutarquia() {
        // Throws NumberFormatException if the supplier field is not a plain integer.
        int id_fornecedor = Integer.parseInt(txtCodFornecedor.getText());
        // A NULL AUTARQUIA column counts as 'N'.
        return acesso.getPrimeiroValorStr(acesso.getConexao(), "select coalesce(AUTARQUIA, 'N') from FORNECEDOR where ID_FORNECEDOR = " + id_fornecedor + " and ID_ORGAO = " + Util.quotarStr(id_orgao)).equals("S");
    }

    /**
    * Verifica se os materiais da Compra pertencem ao subelemento selecionado
    * @return true se todos pertencem, caso contrário, false
    */
    private boolean todosMateriaisPertencemAoSubelemento() {
        // Services have no materials to check, so they always pass.
        if(isServico()) return true;
        boolean saida = true;
        int id_regdespesa = (Integer)((Valor)txtSubelemento.getSelectedItem()).getValor();
        StringBuffer sb = new StringBuffer();
        boolean b;
        String id_despesa;
        int count = 0;
        // Iterates by the size of chaveValorItem but reads rows from eddyModel, so both are
        // expected to hold the same number of rows.
        for (int i = 0; i < chaveValorItem.size(); i++) {
            EddyTableModel.Row r = eddyModel.getRow(i);
            String id_material = Util.desmascarar(".", Util.extrairStr(r.getCell(1).getData()));
            // Exercises before 2013 check by the subelement's register id. From 2013 onward the
            // check uses the first 8 digits of the unmasked subelement code, on a new transaction
            // each time.
            if (id_exercicio < 2013) {
                b = Funcao.isMaterialSubelemento(getTransacao(), getIdEstoque(), id_material, id_regdespesa);
            } else {
                id_despesa = Util.desmascarar(".", txtCodSubelemento.getText()).substring(0, 8);
                b = Funcao.isMaterialSubelemento2013(acesso.novaTransacao(), getIdEstoque(), id_material, id_despesa);

            }
            saida &= b;
            if (!b) {
                String extra;
                // quebra a linha da mensagem a cada 12 materiais
                if (++count == 12) {
                    count = 0;
                    extra = "\n";
                } else extra = "";

                // An empty material code is listed as "Serviço" in the message.
                if (id_material.length() == 0) {
                    id_material = "Serviço";
                } else {
                    id_material = Util.mascarar("###.####", id_material);
                }
                // Entries are separated by "; ", and the count of failing materials drives the
                // line breaks.
                sb.append(sb.length() == 0 ? "" : "; ").append(id_material).append(extra);
            }
        }
        if (!saida) {
            Util.mensagemAlerta("O(s) material(is) abaixo não pertence(m) ao sub-elemento selecionado:\n" + new String(sb));
        }
        return saida;
    }

    private boolean licitacaoExiste() {
        int id_modalidade = -1;
        String id_processo = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());

        Valor cv = ((Valor) txtModalidade.getSelectedItem());
        // With no modality selected, or a modality without a value, the licitation counts as
        // missing.
        if (cv == null || cv.getValor() == null) {
            return false;
        } else {
            id_modalidade = Integer.parseInt(cv.getValor().toString());
            String sql = "select count(*) from LICITACAO_PROCESSO where ID_PROCESSO = " + Util.quotarStr(id_processo) + " and ID_MODALIDADE = " + id_modalidade + " and ID_ORGAO = " + Util.quotarStr(id_orgao);
            EddyDataSource.Query qry = acesso.newQuery(sql);
            // count(*) always returns one row, so next() is not checked.
            qry.next();
            return qry.getInt(1) != 0;
        }
    }

    /**
    * Verifica se a despesa da ficha selecionada exige contrato.
    * @return true se a despesa exigir contrato
    */
    private boolean isFichaExigeContrato() {
        Valor id_ficha = (Valor) txtFicha.getSelectedItem();
        String sql = "select D.ID_DESPESA from CONTABIL_FICHA_DESPESA FD\n" +
                        "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n" +
                        "where fd.ID_FICHA = " + Util.extrairStr(id_ficha.getValor())
                        + " and fd.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and fd.ID_EXERCICIO = " + id_exercicio;
        // If the ficha has no expense, this relies on extrairStr turning the result into a
        // non-null string before length() is called.
        String despesa = Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getConexao(), sql));
        String despesa_contrato = despesa;
        // Six-digit prefixes are compared against the truncated code, while the 8-digit codes are
        // compared against the full expense code.
        despesa = despesa.length() > 6 ? despesa.substring(0, 6) : despesa;
        return   despesa.equals("469071") || despesa.equals("469073") || despesa.equals("459066")
                    || despesa_contrato.equals("33903910") || despesa_contrato.equals("33903969") || despesa_contrato.equals("33903615");


    }

}
