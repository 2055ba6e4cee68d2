package comum.rcms;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import java.sql.ResultSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public class RCMSCad extends ModeloCadastro{
    
    public Acesso acesso;
    
    //Identificadores:
    /**
     * Objetos fornecedores vinculados à RCMS.
     */
    private List<Fornecedor> fornecedores = new LinkedList<Fornecedor>();
    
    String id_orgao;
    
    int id_exercicio;
    
    /**
     * Quando a RCMS de dispensa ultrapassa o limite, bloqueia-a para autorização em vez de apenas alertar
     */
    public boolean autorizaDispensaLicitacao;
    
    /**
     * Valor limite por fornecedor para RCMS de modalidade dispensa de engenharia
     */
    private double valorLimiteFornecedorEngenharia;
    
    /**
     * Repassado ao bloqueio da RCMS quando o limite de dispensa é ultrapassado
     */
    private boolean tentando_salvar = false;

    public JCheckBox chkCotacaoProcesso;
    
    private EddyNumericField txtCodFicha;
    
    private EddyFormattedTextField txtConvenio;
    
    private JComboBox txtFicha;
    
    private JComboBox txtModalidade;
    
    public JComboBox txtSubelemento;
        
    private boolean isRecursoConvenio(boolean preencherConvenio, boolean emitirAlerta) {
        String idFicha = Util.quotarStr(((componente.CampoValor)txtFicha.getSelectedItem()).getId());
        String sql = "";

        boolean recursoVinculoConv = false;
        sql = "SELECT R.VINCULO_CONVENIO \n" +
              "from CONTABIL_FICHA_DESPESA FD\n" +
              "INNER JOIN CONTABIL_RECURSO R ON FD.ID_APLICACAO = R.ID_RECURSO \n" +
              "where FD.ID_FICHA = " + idFicha + "\n" +
              "and FD.ID_EXERCICIO = " + id_exercicio + "\n" +
              "and FD.ID_ORGAO = " + Util.quotarStr(id_orgao);
        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                if(qry.getString(1).equals("S"))
                    recursoVinculoConv = true;
            }
            sql = "SELECT C.ID_CONVENIO \n" +
                  "from CONTABIL_FICHA_DESPESA FD\n" +
                  "INNER JOIN CONTABIL_CONVENIO C ON C.id_ficha = FD.id_ficha and C.id_exercicio = FD.id_exercicio and C.id_orgao = FD.id_orgao \n" +
                  "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO =  FD.ID_APLICACAO\n" +
                  "where FD.ID_FICHA = " + idFicha + "\n" +
                  "and FD.ID_EXERCICIO = " + id_exercicio + "\n" +
                  "and FD.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                  "AND C.ATIVO = 'S' " + "\n" +
                  "AND R.VINCULO_CONVENIO = 'S'" + "\n" +
                  "UNION \n" + 
                  "SELECT C.ID_CONVENIO \n" +
                  "from CONTABIL_FICHA_DESPESA FD\n" + 
                  "INNER JOIN CONTABIL_CONVENIO C ON C.id_ficha = FD.id_ficha and C.id_exercicio = FD.id_exercicio and C.id_orgao = FD.id_orgao \n" +  
                  "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO =  FD.ID_APLICACAO\n" + 
                  "where FD.ID_FICHA = " + idFicha + "\n" + 
                  "and FD.ID_EXERCICIO = " + id_exercicio + "\n" + 
                  "and FD.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                  "AND C.ATIVO = 'S' " + "\n" +
                  "AND R.VINCULO_CONVENIO = 'S'" + "\n" + 
                  "UNION \n" +
                  "select ID_CONVENIO \n" +
                  "from CONTABIL_CONVENIO_FICHA \n" +
                  "where ID_FICHA = " + idFicha + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                  "and ID_EXERCICIO = " + id_exercicio;

            Vector matriz = acesso.getMatrizPura(sql);
            // More than one row from the union means the ficha is tied to several convênios, which
            // is refused outright before any convênio is filled in.
            if(matriz.size() > 1){
                Util.mensagemAlerta("Recurso com mais de um convênio vinculado. Favor contactar o Setor de Convênios");
                return false;
            }
            // The same union is run again as a query to read the first ID_CONVENIO; the two SELECT
            // branches are identical, and UNION removes the duplicate rows.
            qry = acesso.newQuery(sql);
            if (qry.next()) {
                if(qry.getString(1) != null) {
                    if(preencherConvenio) {                        
                        txtConvenio.setText(qry.getString(1));
                    }
                    return true;                
                }
                else if(!Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()).trim().isEmpty() 
                    && emitirAlerta
                    && recursoVinculoConv) {
                    Util.mensagemAlerta("Não foi encontrado nenhum convênio com a aplicação da ficha");
                    return false;
                }                
                else
                  return true;   
            }
            else if((txtConvenio.getText().replace("/","").trim().isEmpty()) || !emitirAlerta||!recursoVinculoConv){
              return true;
            }
            else{
              Util.mensagemAlerta("Não foi encontrado nenhum convênio com a aplicação da ficha");
              return false;
            }
            
          } catch(Exception ex) {
            // Any failure in either query is reported and treated as not valid, so a database
            // error always stops the caller.
            Util.erro("Falha ao salvar: ", ex);
            return false;
          }    
    }
    
    private boolean verificaFichaConvenio() {
        String idFicha = ((componente.CampoValor)txtFicha.getSelectedItem()).getId();
        
        // Return codes from verificaFichaDeConvenio: 1 ficha of convênio, 2 ficha of convênio but
        // recurso not linked, 3 recurso linked but ficha not; any other value falls through to the
        // reverse check below.
        Integer retornoFichaDeConvenio = verificaFichaDeConvenio(idFicha);
        if (retornoFichaDeConvenio == 1 && !verificaFichaVinculadaConvenio(idFicha)) {
            Util.mensagemAlerta("Ficha de convênio, porém, não foi econtrado nenhum convênio vinculado a essa ficha. Favor contactar o setor de convênios");
            return false;
        } else if (retornoFichaDeConvenio == 2) {
            Util.mensagemAlerta("Ficha de convênio, porém, recurso não está vinculado a convênio. Favor contactar o setor de convênios");
            return false;
        } else if (retornoFichaDeConvenio == 3) {
            Util.mensagemAlerta("O recurso da ficha está vinculado a convenio, porém, a ficha não está vinculada a convênio."+
            " Favor contactar o setor de convênios.");
            return false;
        } else if (verificaFichaVinculadaConvenio(idFicha)) {
            if (retornoFichaDeConvenio != 1) {
                Util.mensagemAlerta("Ficha vinculada no cadastro de convênio, porém, não está vinculada no recurso e no cadastro da ficha. "
                    + "Favor contactar o setor de convênios.");
                return false;
            }
        }
        
           return true;
    }
    /**
    * Método para verificar se a ficha de despesa é de gasto fixo.
    * Caso seja de gasto fixo, então nenhum do(s) fornecedor(es) informado(s) 
    * podem estar marcados como 'não gasto fixo' no cadastro do próprio fornecedor.
    * @return true -> não é ficha de gasto fixo ou nenhum fornecedor é não gasto fixo; false -> ficha de gasto fixo e há um ou mais fornecedores não gasto fixo.
    */
    private boolean isFornecedorFichaGastoFixo(){
       String sql = "";
       sql = "select GASTO_FIXO\n" +
                     "from CONTABIL_FICHA_DESPESA f\n" +
                  "where f.ID_EXERCICIO = " + id_exercicio + "\n" +
                  "and f.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "and f.ID_FICHA = " + Util.quotarStr(txtCodFicha.getText());
       EddyDataSource.Query qry = acesso.newQuery(sql);
                if (qry.next()) {
                    if(qry.getString(1).equals("S")){
                        // Only reached when the ficha is gasto fixo; the first supplier explicitly
                        // marked 'N' fails the check, and a supplier with a null flag or no row
                        // passes.
                        for (int i = 0; i < fornecedores.size(); i++){
                            Fornecedor objF = (Fornecedor) fornecedores.get(i); 
                            sql = "select GASTO_FIXO\n" +
                             "from fornecedor f\n" +
                          "where f.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                                "and f.ID_FORNECEDOR = " + Util.quotarStr(objF.getId_fornecedor());
                        qry = acesso.newQuery(sql);
                        if(qry.next()){                            
                            if((qry.getString(1) != null) && qry.getString(1).equals("N")){ 
                                return false;
                            }
                        }                
                    }
                }
        }
        return true;
    }
    
    private boolean isFichaTerceiroSetor(){
       String sql = "";
       sql = "select TERCEIRO_SETOR\n" +
                     "from CONTABIL_FICHA_DESPESA f\n" +
                  "where f.ID_EXERCICIO = " + id_exercicio + "\n" +
                  "and f.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "and f.ID_FICHA = " + Util.quotarStr(txtCodFicha.getText());
       EddyDataSource.Query qry = acesso.newQuery(sql);
                if (qry.next()) {
                    if(qry.getString(1).equals("S")){
                         return true;
                    }
                }
        return false;
    }
    
    private boolean isFornecedorTerceiroSetor(){
        for (int i = 0; i < fornecedores.size(); i++){
          Fornecedor objF = (Fornecedor) fornecedores.get(i); 
          String sql = "select TERCEIRO_SETOR\n" +
                           "from fornecedor f\n" +
                        "where f.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                              "and f.ID_FORNECEDOR = " + Util.quotarStr(objF.getId_fornecedor());
          EddyDataSource.Query qry = acesso.newQuery(sql);                
              if(qry.next()){
                  // The first supplier whose TERCEIRO_SETOR is not 'S' fails the check; suppliers
                  // missing from the table are skipped, and an empty supplier list returns true.
                  if((!qry.getString(1).equals("S")) || (qry.getString(1).equals("")))
                      return false;                            
               }
           }
        return true;
    }
    private boolean isPessoaFisica(boolean servidor) {
        // Only the first supplier is checked, so the list must not be empty when this is called.
        Fornecedor objF = (Fornecedor) fornecedores.get(0);
        String and = "";
        if( servidor){
            and = "\nand f.SERVIDOR = 'S'";
        }
        
        String sql = "select count(1) \n" +
                       "from fornecedor f\n" +
                    "where f.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                          "and f.ID_FORNECEDOR = " + Util.quotarStr(objF.getId_fornecedor()) +
                            and +
                     "\nand ID_TIPO = " + 2;
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                if(qry.getInt(1) > 0)
                    return true;
            }
        
        return false;
    }
    
        private boolean isDespesaVpd(){
        Object subelemento = txtSubelemento.getSelectedItem();
        if(subelemento != null){
            String sql = "select count(1)\n" +
                                "from CONTABIL_DESPESA d\n" +
                             "where d.ID_REGDESPESA = " + Util.quotarStr(((CampoValor) subelemento).getId()) +  
                                 "\nAND D.ID_VPDADIANTA IS NOT NULL";
            // A subelement counts as VPD when any of its despesas has ID_VPDADIANTA filled; with
            // nothing selected the answer is false.
            if(acesso.getPrimeiroValorInt(acesso.getConexao(), sql)>0)
                return true;
            else return false;
        }
        else return false;
    }
    
    private boolean verificarLimiteDispensa() {
        // Index 4 of the modality combo is treated as dispensa; the engineering check below relies
        // on the same index, while its SQL filters stored RCMS by ID_MODALIDADE = 5, so the combo
        // order and the table ids must stay aligned.
        if(txtModalidade.getSelectedIndex() == 4) {
            double[] s= obterSaldosLimiteDispensa.obter();
            // s[0] is the dispensa limit and s[1] what is already used; for example 17600 - (15000
            // + 3000) = -400 fails, while 17600 - (15000 + 2600) = 0 still passes.
            boolean ok=((s[0])-(s[1]+getVlRcms()))>=0;
            if(!ok) {
                // With autorizaDispensaLicitacao the RCMS is blocked for authorization and the
                // method returns false; otherwise it only warns and returns true, so the return
                // value alone does not tell whether the limit was exceeded.
                if(autorizaDispensaLicitacao){
                    setBloqueado(true,tentando_salvar);
                    return false;
                }
                Util.mensagemAlerta("já foi ultrapassado o valor permitido para RCMS de modalidade dispensa.\n"
                        + "Por favor contate o setor de Compras.\n");
                return true;        
            }
            else return false;
        }
        return false;
    }  
    
    private boolean verificarFornecedorEngenharia(boolean exibir_mensagem){
        
        // RCMS with cotação de processo are exempt from the engineering limit, matching the SQL,
        // which leaves COTACAO_PROCESSO = 'S' out of the sum.
        if (chkCotacaoProcesso.isSelected())
            return false;
        
        if (txtModalidade.getSelectedIndex() != 4)
            return false;
        
        // Only the first six characters of the subelement are compared, so every despesa sharing
        // that prefix counts toward the same supplier limit; a subelement shorter than six
        // characters throws here.
        final String subelemento = getSubelemento().substring(0, 6);
                
        double valor_maximo_dispensa = this.valorLimiteFornecedorEngenharia;        
        
        for(Fornecedor f : fornecedores) {
            try {
                double soma_rcms = 0;
                // Sums winning items of the same supplier in non-deleted, non-closed dispensa RCMS
                // of this exercise, órgão and subelement prefix; when editing, the current RCMS is
                // excluded so its own value is not counted twice.
                String sql =
                    "SELECT SUM(F.VALOR) AS TOTAL \n" +
                    "FROM RCMS_ITEM I \n" +
                    "    INNER JOIN RCMS_FORNECE_ITEM F ON F.ID_REGRCMS = I.ID_REGRCMS \n" +
                    "    INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = F.ID_FORNECEDOR \n" +
                    "        AND FO.ID_ORGAO = F.ID_ORGAO \n" +
                    "    INNER JOIN RCMS R ON R.ID_RCMS = I.ID_RCMS \n" +
                    "        AND R.ID_ORGAO = I.ID_ORGAO \n" +
                    "        AND R.ID_EXERCICIO = I.ID_EXERCICIO \n" +
                    "        AND R.EXCLUIDA <> 'S' \n" +
                    "        AND R.BAIXA <> 'S' \n" +
                    "        AND R.COTACAO_PROCESSO <> 'S' \n" +
                    "    INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = R.ID_SUBELEMENTO " +

                    " WHERE F.ID_FORNECEDOR = " + Util.quotarStr(f.getId_fornecedor()) + "\n" +
                    (!isInsercao() ? "    AND I.ID_RCMS <> " + getId_rcms() + "\n" : "") +
                    "    AND I.ID_EXERCICIO = " + id_exercicio + "\n" +
                    "    AND I.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "    AND F.VENCEDOR = 'S'" +    
                    "    AND R.ID_MODALIDADE = 5" +
                    "    AND SUBSTRING(C.ID_DESPESA FROM 1 FOR 6) = " + Util.quotarStr(subelemento);

                ResultSet rsSoma = acesso.getQuery(sql);
                if (rsSoma.next()) {
                    // SUM over no rows yields NULL, which getDouble reads as 0, so a supplier with
                    // no prior purchases starts from zero.
                    soma_rcms = rsSoma.getDouble("TOTAL");
                }

                // verifica se a compra estoura o limite
                if ((soma_rcms + getVlRcms(f.getId_fornecedor())) > valor_maximo_dispensa) {
                    if (exibir_mensagem) {
                        Util.mensagemAlerta("O fornecedor " + f.getNome() + " irá ultrapassar o limite permitido para RCMS de modalidade dispensa de engenharia.\n" +
                                "Valor de compra ainda disponível para este fornecedor: R$" + Util.parseSqlToBrFloat(valor_maximo_dispensa - soma_rcms) + "\n"
                                + "Por favor contate o setor de Compras.");                        
                    }
                    // The first supplier over the limit stops the loop; the rest are not checked.
                    return true;
                    
                }
                
            } catch (Exception ex) {
                Util.mensagemErro("Erro ao buscar valor já utilizado dos fornecedores indicados.\n"
                        + "A RCMS será bloqueada enquanto o erro persistir.");
                ex.printStackTrace(); 
                // A query failure is treated as exceeding the limit, so the RCMS stays blocked
                // until the lookup succeeds.
                return true;               
            }
        }
        
        return false;
    }
}
