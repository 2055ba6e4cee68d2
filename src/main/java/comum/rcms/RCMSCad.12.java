package comum.rcms;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import java.sql.ResultSet;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class RCMSCad extends ModeloCadastro
{
    //Gerais
    public Acesso acesso;
    private String[] chaveRcms = null;
    //Fornecedores
    private List<Fornecedor> fornecedores = new LinkedList<>();
    //Orgao e exercicio
    String id_orgao;
    int id_exercicio;
    //Cotacao
    RCMSCotacao cotacao;
    //Valores
    private double valorLimiteFornecedor;
    //Interface
    public JCheckBox chkCotacaoProcesso;
    public EddyFormattedTextField txtAta;
    private EddyFormattedTextField txtCodSubelemento;
    public EddyFormattedTextField txtContrato;
    private EddyFormattedTextField txtData;
    private JComboBox txtFicha;
    public EddyFormattedTextField txtLicitacao;
    private JComboBox txtModalidade;
    public JTextField txtProcesso;
    private EddyNumericField txtSaldoFicha;

    private boolean verificarLimiteFornecedor(boolean exibir_mensagem)
    {
        //Verifica se a RCMS é de cotação de processos, ignora
        if (chkCotacaoProcesso.isSelected())
        {
            return false;
        }
        //Só verifica a modalidade dispensa
        if (txtModalidade.getSelectedIndex() != 4)
        {
            return false;
        }
        //Coleta o valor máximo
        double valor_maximo_dispensa = valorLimiteFornecedor;
        //Coleta o valor de cada fornecedor adicionado na lista
        boolean isAnulacaoTotal = isAnulacaoTotal();
        for (Fornecedor f : fornecedores)
        {
            //Só verifica o valor se este fornecedor for vencedor de alguma cotação
            if (cotacao == null || cotacao.isFornecedorVencedorDeAlgumItem(f.getId_fornecedor()))
            {
                //Soma o total de compras deste fornecedor
                //1. Soma a execução em compras desse fornecedor
                String sql =
                    "SELECT SUM(I.VL_UNITARIO * I.QUANTIDADE) AS VALOR, F.NOME \n"
                  + "FROM COMPRA_ITEM I \n"
                  + "    INNER JOIN COMPRA C ON C.ID_COMPRA = I.ID_COMPRA \n"
                  + "        AND C.ID_EXERCICIO = I.ID_EXERCICIO \n"
                  + "        AND C.ID_ORGAO = I.ID_ORGAO \n"
                  + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR \n"
                  + "        AND F.ID_ORGAO = C.ID_ORGAO \n"
                  + (isAnulacaoTotal ? "    LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA \n"
                  + "        AND E.ID_ORGAO = C.ID_ORGAO \n"
                  + "        AND E.ID_EXERCICIO = C.ID_EXERCICIO \n"
                  + "        AND E.ID_MODALIDADE = C.ID_MODALIDADE \n"
                  + "        AND E.TIPO_DESPESA = 'EMO' \n"
                    : "")
                  + "WHERE (C.ID_LICITACAO IS NULL OR C.ID_LICITACAO = '') \n"
                  + "    AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                  + "    AND C.ID_EXERCICIO = " + id_exercicio + "\n"
                  + "    AND C.ID_FORNECEDOR = " + f.getId_fornecedor() + "\n"
                  + "    AND C.EXCLUIDA = 'N' \n"
                  + "    AND C.ID_MODALIDADE = 5 \n"
                  + "    AND C.ID_COMPRA > 0 \n"
                  + "    AND I.DESCRICAO NOT LIKE 'ANULADO CONFORME EMPENHO%' \n"
                  + "AND ((i.ID_MATERIAL IS NOT NULL AND I.ID_MATERIAL NOT IN(SELECT ID_MATERIAL\n"
                  + "                             \t\t\t\tFROM COMPRA_ITEM\n"
                  + "                             \t\t\t\tWHERE ID_COMPRA = C.ID_COMPRA \n"
                  + "                                                             AND ID_ORGAO = C.ID_ORGAO \n"
                  + "                                                             AND ID_EXERCICIO  = C.ID_EXERCICIO \n"
                  + "                              \t\t\t\t    AND VALOR < 0))\n"
                  + "\t\t OR I.ID_MATERIAL IS NULL AND I.DESCRICAO NOT IN(SELECT DESCRICAO \n"
                  + "                             \t\t\t\t FROM COMPRA_ITEM\n"
                  + "                             \t\t\t\t WHERE ID_COMPRA = C.ID_COMPRA \n"
                  + "                             \t\t\t\t     AND ID_ORGAO = C.ID_ORGAO \n"
                  + "                             \t\t\t\t     AND ID_EXERCICIO  = C.ID_EXERCICIO \n"
                  + "                              \t\t\t\t     AND VALOR < 0) \n"
                  + "         ) \n"
                  + (isAnulacaoTotal ? "    AND E.ID_EMPENHO NOT IN(SELECT M.ID_EMPENHO \n"
                  + "                            FROM CONTABIL_EMPENHO M \n"
                  + "                            WHERE M.ID_EMPENHO = E.ID_EMPENHO \n"
                  + "                                AND M.ID_ORGAO = E.ID_ORGAO \n"
                  + "                                AND M.ID_EXERCICIO = E.ID_EXERCICIO \n"
                  + "                                AND M.TIPO_DESPESA = 'EOA') \n"
                    : "")
                  + "GROUP BY F.NOME";
                try
                {
                    ResultSet rs = acesso.getQuery(sql);
                    //Caso o fornecedor já tenha alguma compra
                    if (rs.next())
                    {
                        //Coleta o valor do fornecedor
                        double valor_fornecedor = rs.getDouble("VALOR");
                        //Verifica se o valor do fornecedor é maior que o máximo
                        if (valor_fornecedor > valor_maximo_dispensa)
                        {
                            //Verifica se a mensagem de alerta deve ser exibida
                            if (exibir_mensagem)
                            {
                                //Exibe uma mensagem de que este fornecedor já ultrapassou o limite permitido
                                Util.mensagemAlerta(
                                    "O fornecedor " + rs.getString("NOME") + " já ultrapassou o valor permitido para RCMS de modalidade dispensa.\n"
                                  + "Valor de compras já realizadas com este fornecedor neste exercício: R$ " + Util.parseSqlToBrFloat(rs.getDouble("VALOR")) + "\n"
                                  + "Por favor contate o setor de Compras.\n"
                                );
                            }
                            //Não está apto
                            return true;
                        }
                        else
                        {
                        //Caso não tenha ultrapassado o limite, soma as requisições anteriores deste fornecedor
                        sql =
                            "SELECT SUM(F.VALOR) AS TOTAL \n"
                          + "FROM RCMS_ITEM I \n"
                          + "    INNER JOIN RCMS_FORNECE_ITEM F ON F.ID_REGRCMS = I.ID_REGRCMS \n"
                          + "    INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                          + "        AND FO.ID_ORGAO = F.ID_ORGAO \n"
                          + "    INNER JOIN RCMS R ON R.ID_RCMS = I.ID_RCMS \n"
                          + "        AND R.ID_ORGAO = I.ID_ORGAO \n"
                          + "        AND R.ID_EXERCICIO = I.ID_EXERCICIO \n"
                          + "        AND R.EXCLUIDA <> 'S' \n"
                          + "        AND R.BAIXA <> 'S' \n"
                          + "        AND R.COTACAO_PROCESSO <> 'S' \n"
                          + "    INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = R.ID_SUBELEMENTO \n"
                          + "WHERE F.ID_FORNECEDOR = " + f.getId_fornecedor() + "\n"
                          + (isInsercao() == false ? "    AND I.ID_RCMS <> " + getId_rcms() + "\n" : "")
                          + "    AND I.ID_EXERCICIO = " + id_exercicio + "\n"
                          + "    AND I.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                          + "    AND F.VENCEDOR = 'S'"
                          + "    AND R.ID_MODALIDADE = 5"
                          + "    AND SUBSTRING(C.ID_DESPESA FROM 1 FOR 6) <> " + Util.quotarStr("449051");
                        //Coleta a soma das RCMS ainda não utilizadas
                        double soma_rcms = 0;
                        ResultSet rsSoma = acesso.getQuery(sql);
                        //Somente se existir a requisição
                        if (rsSoma.next())
                        {
                            soma_rcms = rsSoma.getDouble("TOTAL");
                        }
                        //Verifica se o valor da soma + o valor da requisicao atual é maior que o máximo permitido
                        if ((soma_rcms + valor_fornecedor + getVlRcms(f.getId_fornecedor())) > valor_maximo_dispensa)
                        {
                            //Verifica se a mensagem deve ser exibida
                            if (exibir_mensagem)
                            {
                                //Exibe a mensagem de alerta
                                Util.mensagemAlerta(
                                    "O fornecedor " + f.getNome() + " irá ultrapassar o limite permitido para RCMS de modalidade dispensa.\n"
                                  + "Valor de compra ainda disponível para este fornecedor: R$" + Util.parseSqlToBrFloat(valor_maximo_dispensa - valor_fornecedor - soma_rcms) + "\n"
                                  + "Por favor contate o setor de Compras."
                                );
                            }
                            //Não está apto
                            return true;
                        }
                    }
                    }
                    else
                    {
                        //Coleta a soma das RCMS ainda não utilizadas
                        double soma_rcms = 0;
                        //Soma as requisições anteriores deste fornecedor
                        sql =
                            "SELECT SUM(F.VALOR) AS TOTAL \n"
                          + "FROM RCMS_ITEM I \n"
                          + "    INNER JOIN RCMS_FORNECE_ITEM F ON F.ID_REGRCMS = I.ID_REGRCMS \n"
                          + "    INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                          + "        AND FO.ID_ORGAO = F.ID_ORGAO \n"
                          + "    INNER JOIN RCMS R ON R.ID_RCMS = I.ID_RCMS \n"
                          + "        AND R.ID_ORGAO = I.ID_ORGAO \n"
                          + "        AND R.ID_EXERCICIO = I.ID_EXERCICIO \n"
                          + "        AND R.EXCLUIDA <> 'S' \n"
                          + "        AND R.BAIXA <> 'S' \n"
                          + "        AND R.COTACAO_PROCESSO <> 'S' \n"
                          + "    INNER JOIN CONTABIL_DESPESA C ON C.ID_REGDESPESA = R.ID_SUBELEMENTO\n"
                          + " WHERE F.ID_FORNECEDOR = " + f.getId_fornecedor() + "\n"
                          + (isInsercao() == false ? "    AND I.ID_RCMS <> " + getId_rcms() + "\n" : "")
                          + "    AND I.ID_EXERCICIO = " + id_exercicio + "\n"
                          + "    AND I.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                          + "    AND F.VENCEDOR = 'S'"
                          + "    AND R.ID_MODALIDADE = 5"
                          + "    AND SUBSTRING(C.ID_DESPESA FROM 1 FOR 6) <> " + Util.quotarStr("449051");
                        ResultSet rsSoma = acesso.getQuery(sql);
                        //Somente se existir a requisição
                        if (rsSoma.next())
                        {
                            soma_rcms = rsSoma.getDouble("TOTAL");
                        }
                        //Verifica se a soma das requisições + o valor da requisição atual  é maior que o valor máximo
                        if (soma_rcms + getVlRcms(f.getId_fornecedor()) > valor_maximo_dispensa)
                        {
                            //Verifica se deve exibir a mensagem de alerta
                            if (exibir_mensagem)
                            {
                                //Exibe a mensagem de alerta
                                Util.mensagemAlerta(
                                    "O fornecedor " + f.getNome() + " irá ultrapassar o limite permitido para RCMS de modalidade dispensa.\n"
                                  + "Valor de compra ainda disponível para este fornecedor: R$" + Util.parseSqlToBrFloat(valor_maximo_dispensa - soma_rcms) + "\n"
                                  + "Por favor contate o setor de Compras."
                                );
                            }
                            //Não está apto
                            return true;
                        }
                    }
                }
                catch (Exception ex)
                {
                    Util.mensagemErro("Erro ao buscar valor já utilizado dos fornecedores indicados.\nA RCMS será bloqueada enquanto o erro persistir.");
                    ex.printStackTrace();
                    return true;
                }
            }
        }
        return false;
    }
    private boolean fornecedoresNoLimite()
    {
        //Caso esteja associada à licitação, processo, contrato ou ata, prossegue
        if (Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()).trim().isEmpty() == false
        || txtProcesso.getText().trim().isEmpty() == false
        || Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty() == false
        || Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty() == false)
        {
            return true;
        }
        //Para cada fornecedor
        for (Fornecedor f : fornecedores)
        {
            //Executa a consulta para obter o total de requisições deste fornecedor
            String sql =
                "SELECT DISTINCT I.ID_REGRCMS, F.VALOR \n"
              + "FROM RCMS_ITEM I \n"
              + "    INNER JOIN RCMS R ON R.ID_RCMS = I.ID_RCMS \n"
              + "        AND R.ID_ORGAO = I.ID_ORGAO \n"
              + "        AND R.ID_EXERCICIO = I.ID_EXERCICIO \n"
              + "        AND (R.ATA_REGISTRO IS NULL OR R.ATA_REGISTRO = '') \n"
              + "        AND (R.ID_CONTRATO IS NULL OR R.ID_CONTRATO = '') \n"
              + "        AND (R.ID_LICITACAO IS NULL OR R.ID_LICITACAO = '') \n"
              + "        AND (R.ID_PROCESSO IS NULL OR R.ID_PROCESSO = '') \n"
              + "    INNER JOIN RCMS_FORNECE_ITEM F ON F.ID_REGRCMS = I.ID_REGRCMS \n"
              + "    INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
              + "        AND FO.ID_ORGAO = F.ID_ORGAO \n"
              + "WHERE F.ID_FORNECEDOR = " + f.getId_fornecedor() + "\n"
              + "    AND R.ID_MODALIDADE = 5 \n" //Verifica somente modalidade dispensa
              + "    AND R.EXCLUIDA <> 'S' \n" //Não considera excluídas
              + "    AND I.ID_RCMS <> " + getId_rcms() + "\n" // Despreza atual
              + "    AND R.ID_RCMS > 0 \n" /*RCMS com número 0 não são incluídas*/
              + "    AND I.ID_EXERCICIO = " + id_exercicio + "\n"
              + "    AND I.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
              + "    AND F.VENCEDOR = 'S'"
              + "    AND R.COTACAO_PROCESSO <> 'S'"; //Despreza RCMS procedentes de cotação de processos
              try
              {
                  //Soma os valores das requisições do fornecedor no exercício
                    double soma_requisicoes = 0d;
                    ResultSet rs = acesso.getQuery(sql);
                    while (rs.next())
                    {
                        soma_requisicoes += rs.getDouble("VALOR");
                    }
                  //Se a soma das requisições existentes no mesmo ano é maior que o valor máximo
                    if ((soma_requisicoes > valorLimiteFornecedor)
                        //Ou, na inserção, a atual juntamente com requisições anteriores excede também o limite
                        || (soma_requisicoes + (isInsercao() ? getVlRcms(f.getId_fornecedor()) : 0) > valorLimiteFornecedor))
                    {
                        //Fornecedor já ultrapassou o limite de emissão, está bloqueado para a utilização em REQs
                        return false;
                    }
              }
              catch (Exception ex)
              {
                  Util.mensagemErro("Erro ao buscar valor já utilizado dos fornecedores indicados.\nA RCMS será bloqueada enquanto o erro persistir.");
                  ex.printStackTrace();
                  return false;
              }
        }
        return true;
    }
    private boolean isFichaExigeContrato()
    {
        String id_ficha = ((CampoValor)txtFicha.getSelectedItem()).getId();
        String sql = "select D.ID_DESPESA from CONTABIL_FICHA_DESPESA FD\n"
                + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "where fd.ID_FICHA = " + id_ficha + " and fd.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and fd.ID_EXERCICIO = " + id_exercicio;
        String despesa = Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getConexao(), sql));
        String despesa_contrato = despesa;
        if (despesa.length() > 6)
        {
            despesa = despesa.substring(0, 6);
        }
        //Compara os seis primeiros dígitos ou a despesa completa
        return despesa.equals("469071")
            || despesa.equals("469073")
            || despesa.equals("459066")
            || despesa_contrato.equals("33903910")
            || despesa_contrato.equals("33903969")
            || despesa_contrato.equals("33903615");
    }
    private boolean tipoContratoDespesa()
    {
        String id_contrato = Util.desmascarar(txtContrato.getMask(),txtContrato.getText()).trim();
        boolean out = true;
        boolean isMaterial = false;
        if (id_contrato.trim().length() == 0)
        {
            return true;
        }

        //Tipo de contratação do contrato
        String sql = "select ID_CONTRATACAO \n"
                + "from CONTABIL_CONTRATO \n"
                + "where ID_CONTRATO = " + Util.quotarStr(id_contrato) + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(id_orgao);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next())
        {
            int id_contratacao = qry.getInt(1);
            
            //Contratação 99 aceita qualquer despesa
            if (id_contratacao == 99)
            {
                return true;
            }
            
            sql = "SELECT MATERIAL \n"
                + "FROM CONTABIL_DESPESA \n"
                + "WHERE ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND ID_DESPESA = " + Util.quotarStr(Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText()));
            qry = acesso.newQuery(sql);
            if (qry.next())
            {
                if (qry.getString(1).equals("S"))
                {
                    isMaterial = true;
                }
            }
            String id_elemento = Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText()).substring(4, 6);
            String cod_despesa = Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText()).substring(4, 8);
            String cod_despesa_init = Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText()).substring(0, 6);
            
            //Elementos 30, 52 ou 32 de material (não serviço) com contratação 1
            if (((id_elemento.equals("30")) || 
                (id_elemento.equals("52")) ||
                (id_elemento.equals("32") && (isServico() == false && isMaterial == true)))
                    && id_contratacao == 1)
            {
                out = true;
            }
            
            //Elementos aceitos pelas contratações 2 ou 6
            else 
            if
            (   
                (
                (id_elemento.equals("31")) ||
                ((id_elemento.equals("32")) && (isMaterial == false) && (isServico() == true)) ||
                (id_elemento.equals("35")) || 
                (id_elemento.equals("36") && (!cod_despesa.equals("3610"))) ||
                (id_elemento.equals("49")) ||
                (id_elemento.equals("39")) ||
                (
                    id_contratacao == 2 && id_elemento.equals("40")
                    && !cod_despesa.equals("3910")
                    && !cod_despesa.equals("3911")
                    && !cod_despesa.equals("3912")
                    && !cod_despesa.equals("3914")
                    && !cod_despesa.equals("3969")
                )
                ||
                cod_despesa_init.equals("449151")
                )
                &&
                ((id_contratacao == 2) || id_contratacao == 6)
            ) out = true;
            
            //Elemento 32 que não é material, ou elementos 46/51 com contratação 2
            else 
            if 
            (
            (id_elemento.equals("32") && (isMaterial == false)) || 
            ((id_contratacao == 2) && id_elemento.equals("46") && (cod_despesa.equals("4601"))) ||
            ((id_contratacao == 2) && id_elemento.equals("51"))
            )
            {
                out = true;
            }
            
            //Despesas aceitas pela contratação 4
            else 
            if 
            (
                (
                cod_despesa.equals("3610") ||
                cod_despesa.equals("3910") ||
                cod_despesa.equals("3911") ||
                cod_despesa.equals("3912") ||
                cod_despesa.equals("3914") ||
                cod_despesa.equals("3615") ||
                cod_despesa.equals("3616") ||
                cod_despesa.equals("4001") ||
                cod_despesa.equals("4016") ||
                id_elemento.equals("37")
                )
                && id_contratacao == 4
            )
            {
                out = true;
            } 
            
            //Despesas aceitas pela contratação 3
            else
            if
            (
                (
                    cod_despesa.equals("5191") ||
                    cod_despesa.equals("5192") ||
                    cod_despesa.equals("5193") ||
                    cod_despesa.equals("5199") ||
                    cod_despesa.equals("5100")
                )
                && id_contratacao == 3
             )
            {
                out = true;
            }
            
            //Elementos aceitos pela contratação 97
            else if
            (
                (
                id_elemento.equals("21") ||
                 id_elemento.equals("71") ||
                 id_elemento.equals("72") ||
                 id_elemento.equals("73") ||
                 id_elemento.equals("74") ||
                 id_elemento.equals("75") ||
                 id_elemento.equals("77")
                )
                && id_contratacao == 97
             )
            {
                out = true;
            }
            
            else if
            (
                cod_despesa.equals("3969") && id_contratacao == 96
             )
            {
                out = true;
            }
            
            else if
            (
                 id_elemento.equals("66") && id_contratacao == 98 
             )
            {
                out = true;
            }
            
            //Elemento 34, ou elemento 39 com contratação 95
            else if
            (
                 id_elemento.equals("34") ||
                 (
                    id_elemento.equals("39")
                    && 
                    id_contratacao == 95
                 )
             )
            {
                out = true;
            }
            
            //Elemento 92 com as contratações 1, 2, 3, 4 ou 95
            else 
                if (id_elemento.equals("92") && 
                    (
                        id_contratacao == 1 || 
                        id_contratacao == 2 ||
                        id_contratacao == 3 ||
                        id_contratacao == 4 ||
                        id_contratacao == 95
                    ))
            {
                out = true;
            }
            
            //Elemento 91 é sempre aceito
            else 
                if
                (
                    id_elemento.equals("91")
                )
            {
                out = true;
            }
            
            //Contratação 13 com serviço ou material
            else 
                if 
                (
                    (id_contratacao == 13 && isServico() == true) || 
                    (id_contratacao == 13 && isMaterial == true) 
                )
            {
                out = true;
            }
            
            //Despesas do elemento 37 com contratação 95
            else 
                if 
                (
                    (
                        cod_despesa.startsWith("3701")
                        ||
                        cod_despesa.startsWith("3702")
                        ||
                        cod_despesa.startsWith("3703")
                        ||
                        cod_despesa.startsWith("3704")
                        ||
                        cod_despesa.startsWith("3705")
                        ||
                        cod_despesa.startsWith("3706")
                        ||
                        cod_despesa.startsWith("3799")
                    )
                    && id_contratacao == 95
                )
            {
                out = true;
            }
            
            //Despesa 335043 com contratação 7
            else 
                if (id_contratacao == 7 && cod_despesa_init.startsWith("335043"))
            {
                out = true;
            }
            else
            {
                out = false;
            }
            
        }
        return out;
    }
    private boolean isFichaSemSaldo()
    {
        double vl;
        if (isInsercao() == false)
        {
            Vector<Object[]> v = acesso.getVector("select DATA from RCMS where ID_RCMS = " + chaveRcms[0] + " and ID_ORGAO = " + chaveRcms[2] + " and ID_EXERCICIO = " + chaveRcms[1]);
            java.sql.Date dtAnterior = (java.sql.Date) v.get(0)[0];
            Date dt = Util.parseBrStrToDate(txtData.getText());

            if (dt.getTime() < dtAnterior.getTime())
            {
                vl = getVlRcms();
            }
            else
            {
                String id_ficha = ((CampoValor)txtFicha.getSelectedItem()).getId();
                
                Vector<Object[]> e = acesso.getVector("select ID_FICHA from RCMS where ID_RCMS = " + chaveRcms[0] + " and ID_ORGAO = " + chaveRcms[2] + " and ID_EXERCICIO = " + chaveRcms[1]);
                String ficha_cadastrada = Util.extrairStr(e.get(0)[0]);
                if (!ficha_cadastrada.equals(id_ficha))
                {
                    vl = getVlRcms();
                }
                else
                {
                    vl = 0;
                }
            }
        }
        else
        {
            vl = 0;
        }
        double saldo_ficha = Util.parseBrStrToDouble(txtSaldoFicha.getText());
        vl = saldo_ficha - vl;
        return vl < 0;
    }
    double getVlRcms()
    {
        return Funcao.getCalculoTotalRcms(acesso.getConexao(), getId_rcms(), id_orgao, id_exercicio);
    }
}
