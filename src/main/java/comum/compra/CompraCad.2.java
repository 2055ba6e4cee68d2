package comum.compra;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;
import comum.DlgBuscaPrecatorio;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.CampoValor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public class CompraCad extends ModeloCadastro{
    private Acesso acesso;
    public int id_compra;
    private boolean somenteLeitura = false;
    private boolean temporario = false;
    public String id_orgao;
    public int id_exercicio;
    private boolean salvarImprimir;
    private String login;
    private DlgBuscaPrecatorio.Precatorio precatorio;
    private boolean bloquearFornecedor;
    private CompraSyriria compraSyriria;
    private double valorUfesp;
    private boolean salvarSyriria = true;
    private String usuario_alteracao = "";
    
    public void setSomenteLeitura(String msg) {
        JOptionPane.showMessageDialog(this, msg != null?msg+" Modo somente-leitura.":"Modo somente-leitura.", "Informação", JOptionPane.INFORMATION_MESSAGE);
        btnSalvarNovo.setEnabled(false);
        btnSalvar.setEnabled(false);
        lblInserir.setEnabled(false);
        lblAlterar.setEnabled(false);
        lblRemover.setEnabled(false);
        btnAdicionar.setEnabled(false);
        btnAdicionar1.setEnabled(false);
        jButton1.setEnabled(false);
        btnSalvarSyriria.setVisible(true);
        somenteLeitura = true;
    }
    
    private void marcarRcmsComoImportada(){
        String sql = "update RCMS set BAIXA = 'S' where ID_RCMS = " + Util.extrairInteiro(txtRcms.getText())
                + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
        int itensAfetados = acesso.executarUpdate(getTransacao(), sql);
        if (itensAfetados == 0)
            Util.mensagemErro("Falha ao baixar RCMS!");
        else if (itensAfetados > 1){
            Util.mensagemErro("Múltiplos itens afetados!");
            cancelar();
        }
    }

    private boolean limiteLicitacao() {
        try {
            boolean licitacaoDigitada = !Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()).trim().equals("");
            if (txtCodFornecedor.getText().length() == 0)
                return false;
            String sql = "SELECT SUM(CI.VALOR) \n" +
                "FROM COMPRA_ITEM CI \n" +
                "    INNER JOIN COMPRA C ON C.ID_COMPRA = CI.ID_COMPRA \n" +
                "        and C.ID_ORGAO = CI.ID_ORGAO \n" +
                "        and C.ID_EXERCICIO = CI.ID_EXERCICIO \n" +
                "WHERE (C.ID_LICITACAO IS NULL OR C.ID_LICITACAO = '') \n" +
                "    AND C.ID_EXERCICIO = " + id_exercicio + "\n" +
                "    AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                "    AND C.ID_FORNECEDOR = " + Util.extrairInteiro(txtCodFornecedor.getText()) + "\n" +
                "    AND C.ID_MODALIDADE = 5 \n"+
                "    AND C.ID_COMPRA > 0 \n"+
                "    AND C.ID_COMPRA NOT IN(SELECT CI.ID_COMPRA \n" +
                "             FROM COMPRA_ITEM CI \n" +
                "             WHERE CI.DESCRICAO LIKE 'ANULADO CONFORME EMPENHO%' \n" +
                "                 AND CI.ID_COMPRA = C.ID_COMPRA \n" +
                "                 AND CI.ID_ORGAO = C.ID_ORGAO \n" +
                "                 AND CI.ID_EXERCICIO = C.ID_EXERCICIO) \n" +
                (id_compra != 0 ? "    AND C.ID_COMPRA != " + id_compra + "\n" : "\n") +
                "    AND C.EXCLUIDA = 'N'";
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            rs.next();
            double vlCompraFornecedor = rs.getDouble(1);
            if (vlCompraFornecedor + Util.parseBrStrToDouble(txtTotal.getText()) >= 17600D && !licitacaoDigitada && valorUfesp == 0.0){
                rs.getStatement().close();
                Util.mensagemAlerta("Fornecedor excedeu o limite de compra! É necessário informar uma licitação!");
                return bloquearFornecedor ? false : true;
            }else{
                rs.getStatement().close();
                return true;
            }
        } catch (SQLException ex) {
            return false;
        }
    }
    
    protected void aposSalvarRegistroAntesCommit() {
        if (salvarSyriria)
            compraSyriria.salvarCompraSyriria(id_compra, chkGerarSyriria.isVisible() && chkGerarSyriria.isSelected());
    }
    
    protected void aposSalvarRegistroDepoisCommit(){
        String ata = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
        if (!ata.isEmpty()){
            List<String> servicos_ata = new ArrayList<>();
            String sql = "SELECT DISTINCT SERVICO \n" +
                "FROM LICITACAO_ATAREGISTRO_ITEM \n" +
                "WHERE ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n" +
                "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                "    AND ID_MATERIAL IS NULL \n" +
                "    AND SERVICO IS NOT NULL";
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while (qry.next())
                servicos_ata.add(qry.getString("SERVICO"));
            List<Integer> id_itens_compra = new ArrayList<>();
            List<String> descricoes_servicos = new ArrayList<>();
            if (!servicos_ata.isEmpty()){
                boolean deve_selecionar_lotes = false;
                for (int i = 0; i < eddyModel.getRowCount(); i++){
                    if ((eddyModel.getRow(i).getCell(1).getData() == null || eddyModel.getRow(i).getCell(1).getData().toString().isEmpty()) && (eddyModel.getRow(i).getCell(3).getData() != null && !eddyModel.getRow(i).getCell(3).getData().toString().isEmpty())){
                        String descricao_servico = eddyModel.getRow(i).getCell(3).getData().toString().trim();
                        if (!servicos_ata.contains(descricao_servico))
                            deve_selecionar_lotes = true;
                        id_itens_compra.add(Util.extrairInteiro(chaveValorItem.get(i)[0]));
                        descricoes_servicos.add(eddyModel.getRow(i).getCell(3).getData().toString().trim());
                    }
                }
                List<Integer> indices = new ArrayList<>();
                for (int i = 0; i < id_itens_compra.size(); i++){
                    sql = "SELECT 1 \n" +
                        "FROM COMPRA_LOTES \n" +
                        "WHERE ID_ITEMCOMPRA = " + id_itens_compra.get(i) + "\n" +
                        "    AND ID_COMPRA = " + id_compra + "\n" +
                        "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "    AND ID_EXERCICIO = " + id_exercicio;
                    EddyDataSource.Query qry_item = acesso.newQuery(sql);
                    if (qry_item.next())
                        indices.add(i);
                }
                // remove os itens que já possuem lotes, compensando o deslocamento dos índices
                int count = 0;
                for (int indice : indices){
                    id_itens_compra.remove(indice - count);
                    count++;
                }
                if (deve_selecionar_lotes && !id_itens_compra.isEmpty()){
                    DlgSelecionaLotes dlg = new DlgSelecionaLotes(acesso, id_orgao, id_exercicio, Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()).trim(), (Integer) ((Valor)txtModalidade.getSelectedItem()).getValor(), id_compra, id_itens_compra, Util.extrairInteiro(txtCodFornecedor.getText()), descricoes_servicos);
                    dlg.setSize(1024, dlg.getHeight());
                    dlg.setLocationRelativeTo(null);
                    dlg.setVisible(true);
                }
            }
        }
        try {
            verificarTaxaDesconto();
        } catch (SQLException ex) {
            Logger.getLogger(CompraCad.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    protected void salvarRegistro(boolean inserirNovo) {
        if (!permitirSalvar())
            return;
/*
--------------------------------------------
-- Validação Controle de Tipo Compra
--------------------------------------------
         * */
        
        Valor cv = null;
        Object modalidade = txtModalidade.getSelectedItem();
        if (modalidade != null && valorUfesp > 0.0){
            cv = (Valor)modalidade;
            int id_modalidade = Integer.parseInt(cv.getValor().toString());
            double vlTotalCompra = Util.parseBrStrToDouble(txtTotal.getText());
            double quantidade_ufesp = vlTotalCompra / valorUfesp;
            final int LIMITE_UFESP_PERMITIDO = 250;
            if ((id_modalidade == 5 || id_modalidade == 6) && quantidade_ufesp >= LIMITE_UFESP_PERMITIDO){
                if (!compraSyriria.permiteSalvar())
                    return;
                salvarSyriria = true;
            }
        }

/*
--------------------------------------------
-- Fim Validação Controle de Tipo Compra
--------------------------------------------
         * */

        int registrosAfetados = 0;
        String reforco = chkReforco.isSelected() ? "S" : "N";
        String passado = chkPassado.isSelected() ? "S" : "N";
        String adiantamento = chkAdiantamento.isSelected() ? "S" : "N";
        String origem = chkOrigem.isSelected() ? "FOLHA_AV" : "";

        // atribui valores
        campoReforco.setValor(reforco);
        campoAdiantamento.setValor(adiantamento);
        campoPassado.setValor(passado);
        campoOrigem.setValor(origem);

        if (modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO)
                salvarItem(false);

        if (precatorio != null){
            campoNum_acao.setValor(precatorio.num_acao);
            campoNum_precatorio.setValor(precatorio.num_precatorio);
        }else{
            campoNum_acao.setValor(null);
            campoNum_precatorio.setValor(null);
        }

        boolean imprimir = false;

        try {
            String sql;
            switch (getOperacao()) {
                case insercao:
                    id_compra = gerarChave();
                    campoSyririaProcesso.setValor("S");
                    // atribui valores
                    campoId_compra.setValor(getId_compra());
                    campoId_exercicio.setValor(id_exercicio);
                    campoId_orgao.setValor(id_orgao);
                    campoExcluida.setValor("N");
                    campoOperador.setValor(login);


                    sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);

                    setRcmsSituacao("CONCRETIZADA");

                    if (salvarImprimir)
                        imprimir = true;

                    break;
                case alteracao:
                    if (txtNumero.getText().trim().equals("")){
                        campoSyririaProcesso.setValor("S");
                    }
                    if (temporario){
                        id_compra = gerarChave();
                        campoId_compra.setValor(id_compra);
                        campoOperador.setValor(login);
                        
                        if (salvarImprimir)
                            imprimir = true;

                        if (txtRcms.getText().length() != 0)
                            marcarRcmsComoImportada();
                    }
                    sql = super.gerarSqlAlteracao();

                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                default:
                    break;
            }

            if (!txtRcms.getText().trim().isEmpty()){
                int id_prazo = Util.extrairInteiro(campoId_prazo_entrega.getValor());
                String descricao = "";
                sql = "update COMPRA set ID_PRAZO = " + campoId_prazo_entrega.getValor() + " " +
                        "where ID_RCMS = " + Util.extrairInteiro(txtRcms.getText()) + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
                acesso.executarUpdate(getTransacao(), sql);
                sql = "select ID_PRAZO || ' - ' || DESCRICAO as DESCRICAO_COMPLETA from CONTABIL_CONTRATO_PRAZO where ID_PRAZO = " + id_prazo + " and ID_ORGAO = " + Util.quotarStr(id_orgao);
                ResultSet rs = acesso.createStatement().executeQuery(sql);
                if (rs.next())
                    descricao = id_prazo == 0 ? "Sem descricão" : rs.getString("DESCRICAO_COMPLETA");
                sql = "update rcms set ID_PRAZO = " + campoId_prazo_entrega.getValor() +
                            ", PRAZO = " + Util.quotarStr(descricao) + "\n" +
                            "where ID_RCMS = " + Util.extrairInteiro(txtRcms.getText())  + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
                    acesso.executarUpdate(getTransacao(), sql);
            }
            
            if (campoId_prazo_pgto.getValor() != null) {//se preenchida previsao de pagamento
                sql = "update COMPRA set PREV_PGTO = " + campoId_prazo_pgto.getValor() + " " +
                        "where ID_COMPRA = " + id_compra + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
                System.out.println(sql);
                acesso.executarUpdate(getTransacao(), sql);
                //valida se existe o rcms e atualiza
                if (txtRcms.getText().trim().length() > 0 && existeRcms()) {
                    sql = "update rcms set previsaopag = " + campoId_prazo_pgto.getValor() + " " +
                            "where ID_RCMS = " + Util.extrairInteiro(txtRcms.getText())  + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
                    System.out.println(sql);
                    acesso.executarUpdate(getTransacao(), sql);
                }
            }
            if (registrosAfetados == 0)
                throw new Exception("O registro não foi salvo.", null);
            else if (registrosAfetados == 1) {
                aposSalvarRegistroAntesCommit();
                getTransacao().commit();
                aposSalvarRegistroDepoisCommit();
            }else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
            Date dataServidor = new Date();
            String dataAtual = Util.parseSqlDate(dataServidor);
            if (getOperacao() == TipoOperacao.alteracao){
                String sql_alteracao = "select first 1 id_usuario from usuario_rotina where id like '<pk><ID_COMPRA>"+id_compra+"</ID_COMPRA>%' and horario >= "+dataAtual+" order by id_rotina desc";
                String id_usuario = "";
                ResultSet rs = getTransacao().createStatement().executeQuery(sql_alteracao);
                try{
                    if (rs.next())
                        id_usuario = rs.getString(1);
                }finally{
                    rs.getStatement().close();
                }
                if (!id_usuario.isEmpty()){
                    String sql_usuario = "select login from usuario where id_usuario = "+id_usuario;
                    String usuario_login = "";
                    ResultSet rs_login = getTransacao().createStatement().executeQuery(sql_usuario);
                    try{
                        if (rs_login.next())
                            usuario_login = rs_login.getString(1);
                    }finally{
                        rs_login.getStatement().close();
                    }
                    if (login.equals(usuario_login))
                        usuario_alteracao = usuario_login;
                }
            }
            if (!usuario_alteracao.isEmpty()){
                sql = "update COMPRA set ULTIMO_USUARIO = " + Util.quotarStr(usuario_alteracao) + "\n" +
                    "where ID_COMPRA = " + id_compra + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
                acesso.executarUpdate(getTransacao(), sql);
                getTransacao().commit();
            }
        } catch (Exception e) {
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
        }

        if(imprimir){
            try {
                imprimirCompra();
            } catch (Exception e) {
            }
        }
        if (inserirNovo)
            novoRegistro();
        else
            fechar();
    }
    private class Valor extends eddydata.sql.Valor{
        public Valor(Object valor, String alias){
            super(valor, alias);
        }
        private String despesa;
        public Valor(){}

        /**
         * @return the despesa
         */
        public String getDespesa() {
            return despesa;
        }

        /**
         * @param despesa the despesa to set
         */
        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }
    }
    private EddyTableModel eddyModel;
    private List<String[]> chaveValorItem = new ArrayList<String[]>();
    private ModeloTeclas modeloTeclas;
    private JButton btnAdicionar;
    private JButton btnAdicionar1;
    private JButton btnSalvar;
    private JButton btnSalvarSyriria;
    private JButton btnSalvarNovo;
    private JCheckBox chkAdiantamento;
    private JCheckBox chkGerarSyriria;
    private JCheckBox chkOrigem;
    private JCheckBox chkPassado;
    private JCheckBox chkReforco;
    private JButton jButton1;
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    private EddyFormattedTextField txtAta;
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtLicitacao;
    public JComboBox txtModalidade;
    private EddyNumericField txtNumero;
    private EddyNumericField txtRcms;
    private EddyNumericField txtTotal;
    
    // Campos que irão para o banco
    private CampoValor campoId_compra;
    private CampoValor campoId_exercicio;
    private CampoValor campoId_orgao;
    private CampoValor campoExcluida;
    private CampoValor campoOperador;
    private CampoValor campoReforco;
    private CampoValor campoPassado;
    private CampoValor campoAdiantamento;
    private CampoValor campoNum_acao;
    private CampoValor campoNum_precatorio;
    private CampoValor campoId_prazo_entrega;
    private CampoValor campoId_prazo_pgto;
    private CampoValor campoOrigem;
    private CampoValor campoSyririaProcesso;
}
