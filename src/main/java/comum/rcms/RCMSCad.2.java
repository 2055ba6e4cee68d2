package comum.rcms;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * CLASSE REFERENTE AO CADASTRO DE RCMS
 */
public class RCMSCad extends ModeloCadastro {

    /**
     * VARIÁVEIS DA CLASSE RCMSCad
     */
    public Acesso acesso;//objeto utilizado para executar sql
    String id_orgao;//variável para o codigo do orgão
    int id_exercicio;//variável para o exercicio
    boolean usarFichaDespesa;
    private boolean bloqueado;
    private boolean inserindo;//valor boolean verdadeiro ou falso
    Boolean verificarSaldoContrato;//indica se o saldo do convênio deve ser verificado
    private boolean tentando_salvar = false;//indica a tentativa de salvar; inicializado como falso
    //VARIÁVEIS DE VERIFICAÇÃO E CONTROLE DOS SUBELEMENTOS
    public boolean limiteDispensaSubelemento;
    public boolean autorizaDispensaLicitacao;
    public boolean limiteFornecedor;

    /**
     * VARIÁVEIS PARA GUARDAR OS DADOS 
     */
    public int id_modalidade = 0;//Variável para guardar dados da modalidade da licitação

    /**
     * COMPONENTES DA TELA DE CADASTRO
     */
    private JButton btnDesbloquear;//Botão para desbloquear

    private JCheckBox chkAdiantamento;
    public JCheckBox chkCotacaoProcesso;
    private EddyFormattedTextField txtConvenio;//caixa de texto com formatação
    private EddyFormattedTextField txtData;//caixa com de texto com a data
    private JTextField txtDestino;
    private JComboBox txtModalidade;//caixa de seleção da modalidade
    public JTextField txtProcesso;
    public JComboBox txtSubelemento;

    /**
     * CALLBACK PARA O BLOQUEIO DA RCMS
     */
    interface CallbackBloquearRcms {
        //método para bloquear a RCMS

        void bloquearRcms(boolean bloquear, boolean manual);
    }

    /**
     * SALDOS DO CONVÊNIO: RETORNA {VALOR DO CONVÊNIO, VALOR EMPENHADO + RCMS EM ABERTO}
     */
    
    ItemFornecedor.ObterSaldos obterSaldosConvenio = new ItemFornecedor.ObterSaldos() {
        @Override

        public double[] obter() {
            //metodo obter que retorna um array de valores
            double[] saida;
            if (verificarSaldoContrato) {
                String idConvenio = Util.desmascarar(txtConvenio.getMask(),//id do convenio sem a máscara
                        txtConvenio.getText());
                if (idConvenio.trim().length() == 0) {
                    //sem convênio informado, não há limite
                    return new double[]{Double.MAX_VALUE, 0};
                }
                double vlEmpenhado = 0, vlRcmsAberto = 0, vlConvenio = 0;
                //variaveis para armazenar valores que são inicializados como zero
                String sql_aplicacao = "select C.ID_APLICACAO \n"
                        + "from CONTABIL_CONVENIO C \n"
                        + "where \n"
                        + "C.ID_CONVENIO = " + Util.quotarStr(idConvenio) + " and C.ID_ORGAO = " + Util.quotarStr(id_orgao);
                //string sql gerada pelos dados informados na tela 
                String id_aplicacao = "0";//instanciando a variavel id_aplicação para que inicialize em zero
                try {
                    ResultSet rs_aplicacao = acesso.createStatement().executeQuery(sql_aplicacao);

                    if (rs_aplicacao.next()) {//verificando se existem proximos registros 
                        id_aplicacao = rs_aplicacao.getString(1);//Pegando o id da aplicação
                    }
                    rs_aplicacao.getStatement().close();//fechando o statement da consulta
                } catch (SQLException ex) {//tratando a exeção SQLException
                    Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);//registrando o erro no log
                }
                String sql = "select sum(VL_EMPENHO) as VL_EMPENHO from (select distinct\n"
                        + " E.ID_EMPENHO || '/' || E.ID_EXERCICIO as NUM_EMPENHO,\n"
                        + " E.DATA,\n"
                        + "    E.VALOR + coalesce((select SUM(E__.VALOR) from CONTABIL_EMPENHO E__ where E__.ID_EMPENHO = E.ID_EMPENHO and E__.NUMERO = E.NUMERO\n"
                        + "     and E__.ID_ORGAO = E.ID_ORGAO and E__.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "        and (E.TIPO_DESPESA = \'EMO\' and E__.TIPO_DESPESA = \'EOA\')), 0) +\n"
                        + "        coalesce(("
                        + "             select sum(V.VALOR)\n"
                        + "             from CONTABIL_VARIACAO V\n"
                        + "             LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                        + "             LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n"
                        + "             LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n"
                        + "             LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n"
                        + "             where ((PD.id_plano in ( '632910100', '631990000') or  PC.id_plano in ( '632910100', '631990000') ) "
                        + "            or (PD.id_plano in ( '195920000', '195910000') or  PC.id_plano in ( '195920000', '195910000') ))\n"//verifica a variação
                        + "             AND V.ID_EMPENHO = E.ID_EMPENHO \n"
                        + "             and V.ANO = E.ID_EXERCICIO and V.ID_ORGAO = E.ID_ORGAO\n"
                        + "             ), 0) as VL_EMPENHO,\n"
                        + "(select first 1 P.DATA from CONTABIL_PAGAMENTO P\n"
                        + " inner join CONTABIL_EMPENHO E__ on E__.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + " where \n"
                        + "     (E.TIPO_DESPESA = \'EMO\' and E__.TIPO_DESPESA in (\'EMO\', \'SEO\', \'EMR\', \'SER\'))\n"
                        + "    and E__.ID_EXERCICIO = E.ID_EXERCICIO and E__.ID_ORGAO = E.ID_ORGAO and \n"
                        + "    E__.ID_EMPENHO = E.ID_EMPENHO and P.ANULACAO = 'N' order by P.ID_PAGTO desc) as DT_PAGTO,\n"
                        + " (select sum(P.VALOR) from CONTABIL_PAGAMENTO P\n"
                        + " inner join CONTABIL_EMPENHO E__ on E__.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + " where \n"
                        + "     (E.TIPO_DESPESA = \'EMO\' and E__.TIPO_DESPESA in (\'EMO\', \'SEO\', \'EMR\', \'SER\'))\n"
                        + "    and E__.ID_EXERCICIO = E.ID_EXERCICIO and E__.ID_ORGAO = E.ID_ORGAO and \n"
                        + "    E__.ID_EMPENHO = E.ID_EMPENHO) as VL_PAGO     \n"
                        + "\n"
                        + "from CONTABIL_EMPENHO e\n"
                        + "inner join CONTABIL_FICHA_DESPESA fd on fd.ID_FICHA = e.ID_FICHA and fd.ID_ORGAO = e.ID_ORGAO and fd.ID_EXERCICIO = e.ID_EXERCICIO and E.TIPO_DESPESA in ('EMO')\n"
                        + "where E.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and fd.ID_APLICACAO = " + Util.quotarStr(id_aplicacao) + " order by 1, 2)";

                EddyDataSource.Query qry = acesso.newQuery(sql);

                qry.next();//Acessa o proximo registro
                
                vlEmpenhado = qry.getDouble(1);//Atribui a variavel valor empenhado
                //o primeiro valor do registro

                sql = "select sum(L.VALOR)\n"
                        + "from CONTABIL_LANCTO_RECEITA l\n"
                        + "inner join CONTABIL_FICHA_RECEITA fr on fr.ID_FICHA = l.ID_FICHA and fr.ID_ORGAO = l.ID_ORGAO and fr.ID_EXERCICIO = l.ID_EXERCICIO\n"
                        + "where \n"
                        + "fr.ID_APLICACAO = " + Util.quotarStr(id_aplicacao) + " and fr.ID_ORGAO = " + Util.quotarStr(id_orgao);
                qry = acesso.newQuery(sql);//instanciando nova query que recebe a string sql            
                qry.next();//Acessa o proximo registro
                 
                vlConvenio = qry.getDouble(1);//total de receita lançada na aplicação do convênio
              
                if (inserindo) {
                    sql = "select sum(RFI.VALOR) \nfrom RCMS_FORNECE_ITEM RFI\n"
                            + "inner join RCMS R on R.ID_RCMS = RFI.ID_RCMS and R.ID_ORGAO = RFI.ID_ORGAO and R.ID_EXERCICIO = RFI.ID_EXERCICIO\n"
                            + "where RFI.VENCEDOR = 'S' and RFI.ID_RCMS = ?\n"
                            + "and RFI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "and RFI.ID_EXERCICIO = " + id_exercicio;
                    Vector<Object[]> vRcms = consultar(sql, getId_rcms());
                    if (!vRcms.isEmpty()) {
                        vlRcmsAberto = Util.extrairDouble(vRcms.get(0)[0]);
                    }
                }

                sql = "select sum(RFI.VALOR) \nfrom RCMS_FORNECE_ITEM RFI\n"
                        + "inner join RCMS R on R.ID_RCMS = RFI.ID_RCMS and R.ID_ORGAO = RFI.ID_ORGAO and R.ID_EXERCICIO = RFI.ID_EXERCICIO\n"
                        + "where R.EXCLUIDA = 'N' and r.BAIXA = 'N' and RFI.VENCEDOR = 'S' \n"
                        + "and R.ID_CONVENIO = " + Util.quotarStr(idConvenio) + "\n"
                        + "and RFI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "and RFI.ID_EXERCICIO = " + id_exercicio;
                qry = acesso.newQuery(sql);
                if (qry.next()) {
                    vlRcmsAberto += qry.getDouble(1);
                }
                saida = new double[]{vlConvenio, vlEmpenhado + vlRcmsAberto};
            } else {
                // Sem verificação de saldo, não há limite
                saida = new double[]{Double.MAX_VALUE, 0};
            }

            return saida;
        }
    };
    ItemFornecedor.ObterSaldos obterSaldosLimiteDispensa = new ItemFornecedor.ObterSaldos() {
        private HashSet<String> subs = new HashSet<>(Arrays.asList(
                "339030",
                "339130",
                "339032",
                "339036",
                "339039",
                "339139",
                "449052",
                "449152"
        ));
        @Override
        public double[] obter() {
            String id_processo = txtProcesso.getText().trim();
            boolean adiantamento = chkAdiantamento.isSelected();
            boolean acoesJudiciais = (txtDestino.getText().toUpperCase().indexOf("JUDICIAIS") != -1 && txtDestino.getText().toUpperCase().replaceAll("Ç", "C").replaceAll("Õ", "O").indexOf("ACOES") != -1)
                    || (txtDestino.getText().toUpperCase().indexOf("JUDICIAL") != -1 && txtDestino.getText().toUpperCase().replaceAll("Ç", "C").replaceAll("Ã", "A").indexOf("ACAO") != -1);

            if (usarFichaDespesa && limiteDispensaSubelemento && id_processo.isEmpty() && !adiantamento && !(acoesJudiciais)) {
                int id_modalidade = Integer.parseInt(((CampoValor) txtModalidade.getSelectedItem()).getId());
                switch (id_modalidade) {
                    case 5:
                    case 6:
                        String subelemento = getSubelemento().substring(0, 6);
                        String id_subelemento = ((CampoValor) txtSubelemento.getSelectedItem()).getId();
                        if (subs.contains(subelemento)) {
                            String sql_id_processo_disp = "(SELECT FIRST 1 ID_PROCESSO_DISP\n"
                                    + "FROM RCMS_PARAMETRO\n"
                                    + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                                    + "    AND ID_EXERCICIO = " + id_exercicio + ")";
                            String sql_rcms = "SELECT SUM(RFI.VALOR)\n"
                                    + "FROM RCMS R\n"
                                    + "LEFT JOIN RCMS_FORNECE_ITEM RFI ON RFI.ID_RCMS = R.ID_RCMS\n"
                                    + "    AND RFI.ID_EXERCICIO = R.ID_EXERCICIO\n"
                                    + "    AND RFI.ID_ORGAO = R.ID_ORGAO\n"
                                    + "WHERE RFI.VENCEDOR = 'S'\n"
                                    + "    AND R.ID_SUBELEMENTO = ?\n"
                                    + "    AND R.ID_EXERCICIO = " + id_exercicio + "\n"
                                    + "    AND R.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                                    + "    AND (R.EXCLUIDA = 'N' OR R.ID_RCMS = ?)\n"
                                    + "    AND R.DATA <= " + Util.parseSqlDate(txtData.getText()) + "\n"
                                    + "    AND R.ID_MODALIDADE in (5, 6, 9)\n"
                                    + "    AND R.COTACAO_PROCESSO <> 'S' \n"
                                    + "    AND (R.ID_PROCESSO = " + sql_id_processo_disp + "\n"
                                    + "             OR R.ID_PROCESSO IS NULL\n"
                                    + "             OR trim(R.ID_PROCESSO) = '')\n"
                                    + "    AND R.ID_RCMS <> ?";

                            String sql_limite_dispensa = "SELECT FIRST 1 LIMITE_DISPENSA\n"
                                    + "FROM RCMS_PARAMETRO\n"
                                    + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                                    + "    AND ID_EXERCICIO = " + id_exercicio;
                            String sql = "SELECT (" + sql_rcms + ") AS VL_RCMS_ABERTO,\n"
                                    + "(" + sql_limite_dispensa + ") AS LIMITE_DISPENSA\n"
                                    + "FROM RDB$DATABASE";
                            Vector<Object[]> v = consultar(sql, id_subelemento, getId_rcms(), getId_rcms());
                            double vl_rcms = Util.extrairDouble(v.get(0)[0]);
                            double vl_limite_dispensa = Util.extrairDouble(v.get(0)[1]);
                            return new double[]{
                                Util.truncarValor(vl_limite_dispensa, 2),
                                Util.truncarValor(vl_rcms, 2)
                            };
                        } else if ("449051".equals(subelemento)) {
                            String sql_id_processo_disp = "(SELECT FIRST 1 ID_PROCESSO_DISP\n"
                                    + "FROM RCMS_PARAMETRO\n"
                                    + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                                    + "    AND ID_EXERCICIO = " + id_exercicio + ")";
                            String sql_rcms = "SELECT SUM(RFI.VALOR)\n"
                                    + "FROM RCMS R\n"
                                    + "LEFT JOIN RCMS_FORNECE_ITEM RFI ON RFI.ID_RCMS = R.ID_RCMS\n"
                                    + "    AND RFI.ID_EXERCICIO = R.ID_EXERCICIO\n"
                                    + "    AND RFI.ID_ORGAO = R.ID_ORGAO\n"
                                    + "WHERE RFI.VENCEDOR = 'S'\n"
                                    + "    AND R.ID_SUBELEMENTO = ?\n"
                                    + "    AND R.ID_EXERCICIO = " + id_exercicio + "\n"
                                    + "    AND R.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                                    + "    AND (R.EXCLUIDA = 'N' OR R.ID_RCMS = ?)\n"
                                    + "    AND R.DATA <= " + Util.parseSqlDate(txtData.getText()) + "\n"
                                    + "    AND R.ID_MODALIDADE in (5, 6, 9)\n"
                                    + "    AND R.COTACAO_PROCESSO <> 'S' \n"
                                    + "    AND (R.ID_PROCESSO = " + sql_id_processo_disp + "\n"
                                    + "             OR R.ID_PROCESSO IS NULL\n"
                                    + "             OR trim(R.ID_PROCESSO) = '')\n"
                                    + "    AND R.ID_RCMS <> ?";

                            String sql_limite_dispensa = "SELECT FIRST 1 LIMITE_DISPENSA_ENGENHARIA\n"
                                    + "FROM RCMS_PARAMETRO\n"
                                    + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                                    + "    AND ID_EXERCICIO = " + id_exercicio;
                            String sql = "SELECT (" + sql_rcms + ") AS VL_RCMS_ABERTO,\n"
                                    + "(" + sql_limite_dispensa + ") AS LIMITE_DISPENSA\n"
                                    + "FROM RDB$DATABASE";
                            Vector<Object[]> v = consultar(sql, id_subelemento, getId_rcms(), getId_rcms());
                            double vl_rcms = Util.extrairDouble(v.get(0)[0]);
                            double vl_limite_dispensa = Util.extrairDouble(v.get(0)[1]);
                            return new double[]{
                                Util.truncarValor(vl_limite_dispensa, 2),
                                Util.truncarValor(vl_rcms, 2)
                            };
                        }
                }
            }
            // Fora dos casos de dispensa, não há limite
            return new double[]{Double.MAX_VALUE, 0};
        }
    };

    private Vector<Object[]> consultar(String sql, Object... parametros) {
        Vector<Object[]> saida = new Vector<>();
        try (PreparedStatement ps = acesso.getConexao().prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                int colunas = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    Object[] linha = new Object[colunas];
                    for (int c = 0; c < colunas; c++) {
                        linha[c] = rs.getObject(c + 1);
                    }
                    saida.add(linha);
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
        }
        return saida;
    }

    CallbackBloquearRcms callbackBloquearRcms = new CallbackBloquearRcms() {
        @Override
        public void bloquearRcms(boolean bloquear, boolean manual) {
            Connection conexao = acesso.getConexao();
          

            String sql_dispensa = "select p.dispensa_justificativa from licitacao_processo p where p.processo = " + Util.quotarStr(txtProcesso.getText().trim()) + " and p.id_modalidade = " + id_modalidade
                    + " and p.id_exercicio = " + id_exercicio + " and p.id_orgao = " + Util.quotarStr(id_orgao);
            boolean justificativa_dispensa = false;
            try {
                ResultSet justificativa = conexao.createStatement().executeQuery(sql_dispensa);
                if (justificativa.next()) {
                    if(justificativa.getString(1) !=null && justificativa.getString(1).equals("S")) {
                        justificativa_dispensa = true;
                    }
                }
            } catch (SQLException ex) {
                Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
            }

            if(!justificativa_dispensa && !chkCotacaoProcesso.isSelected()) {

                if (limiteDispensaSubelemento) {
                    verificarLimiteDispensa();
                }

                if (limiteFornecedor) {
                    String subelemento = getSubelemento().substring(0, 6);
                    ((CampoValor) txtSubelemento.getSelectedItem()).getId();
                    boolean mostrar_msg = tentando_salvar;
                    if (autorizaDispensaLicitacao) {
                        mostrar_msg = false;
                    }

                    if (chkCotacaoProcesso.isSelected()) {
                        mostrar_msg = false;
                    }

                    if ("449051".equals(subelemento)) {
                        if (verificarFornecedorEngenharia(mostrar_msg) && autorizaDispensaLicitacao) {
                            setBloqueado(true, tentando_salvar);
                        }
                    } else {
                        if (verificarLimiteFornecedor(mostrar_msg) && autorizaDispensaLicitacao) {
                            setBloqueado(true, tentando_salvar);
                        }
                    }
                }
            }
        }
    };

    /**
     * CONSTRUTOR PADRÃO DA TELA
     *
     * @param acesso - OBJETO UTILIZADO PARA EXECUTAR O SQL
     * @param id_orgao - ID DO ÓRGÃO DE INICIALIZAÇÃO
     * @param id_exercicio - ID DO EXERCICIO DE INICIALIZAÇÃO
     * @param id_estoque - ID DO ESTOQUE DE INICIALIZAÇÃO
     * @param rodape - MENSAGEM DE RODAPÉ
     * @param id_usuario - ID DO USUÁRIO LOGADO
     * @param id_unidade - ID DA UNIDADE DO ÓRGÃO DO USUÁRIO
     * @param assinatura - ASSINATURA AO IMPRIMIR A TELA
     * @param cargo - CARGO DA MESMA.
     */

    public RCMSCad(Acesso acesso, String[] chave, String id_orgao, int id_exercicio, int id_estoque, boolean usarFichaDespesa, boolean salvarImprimir, String rodape, String id_usuario, String id_unidade, boolean administrador, boolean saldoSub, String assinatura, String cargo, boolean cotaAnual, int competencia, boolean bloquearRcmsAoImprimir, String mensagem, boolean bloquearRcmsDataOF,
            boolean inserirPlaca, boolean verificarLicitaContrato, boolean verificarItensLicitacao, boolean naoVerificardDataContrato, boolean prazoPgto, boolean arredondarItens, boolean naoVerificarAta, boolean bloquearPrazo, int idSiops, boolean habilitarJustificativaCompra, boolean exigirEmailFornecedor, boolean habilitarJustificativaCotacao, boolean autorizaDispensaLicitacao) {
        this(acesso, chave, id_orgao, id_exercicio, id_estoque, usarFichaDespesa, salvarImprimir, rodape, id_usuario, id_unidade, administrador, saldoSub, assinatura, cargo, cotaAnual, competencia, true,
                bloquearRcmsAoImprimir, false, false, mensagem, bloquearRcmsDataOF, inserirPlaca,
                verificarLicitaContrato, verificarItensLicitacao, naoVerificardDataContrato, prazoPgto, arredondarItens, naoVerificarAta,
                bloquearPrazo, idSiops, habilitarJustificativaCompra, exigirEmailFornecedor, habilitarJustificativaCotacao, autorizaDispensaLicitacao);

        if (bloqueado && acesso.getUsuario().contains("ADMIN")
                || acesso.getUsuario().contains("SUPERVISOR")
                || acesso.getUsuario().contains("EDDYDATA")) {
            // Exibe o botão de desbloqueio para usuários com permissão de desbloquear.
            btnDesbloquear.setVisible(true);
        }
    }

}
