package relatorio;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RptAnexoVIII_ensino_2018 {
    private Acesso acesso;
    private DlgProgresso progress;
    private String orgao = ""; 
    private int exercicio;
    private String data1;
    private String data2;
    private String condVariaveis;
    private int bimestre2;
    
    public List getReport(Map param) throws SQLException {
        int i = 0;
        List<Map> lista = (List)new ArrayList();
        new ArrayList<>();
        progress.setMaxProgress(100);
        
        //Definindo a FONTE
        
        String sql = "" +
            "select distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, a.NOME as RUBRICA, '1' as TIPO_FUNDEB, '1' as SUB_TIPO\n" +
            "from CONTABIL_FICHA_RECEITA fh\n" +
            "inner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
            "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n" +
            "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n" +
            "inner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE\n" +
            "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n" +
            "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n" +
            "where fh.ID_EXERCICIO = "+ exercicio +" and fh.ID_ORGAO in ( "+ orgao +")" +
            "\n and substring(t.ID_RECEITA from 1 for 7) in ('1118011', '1118023', '1113031')" +
            "\nunion" +
            "\nselect distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, t.NOME as RUBRICA, '1' as TIPO_FUNDEB, '2' as SUB_TIPO" +
            "\nfrom CONTABIL_FICHA_RECEITA fh" +
            "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
            "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE" +
            "\nwhere fh.ID_EXERCICIO = "+ exercicio +" and fh.ID_ORGAO in ( "+ orgao +")" +
            "\nand substring(s.ID_RECEITA from 1 for 7) in ('1118014')" +
            "\nunion" +
            "\nselect distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, t.NOME as RUBRICA, '2' as TIPO_FUNDEB, '1' as SUB_TIPO" +
            "\nfrom CONTABIL_FICHA_RECEITA fh" +
            "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
            "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE" +
            "\nwhere fh.ID_EXERCICIO = "+ exercicio +" and fh.ID_ORGAO in ( "+ orgao +")" +
            "\n and substring(s.ID_RECEITA from 1 for 4) = '1718'" +
            "\nunion" +
            "\nselect distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, t.NOME as RUBRICA, '3' as TIPO_FUNDEB, '1' as SUB_TIPO" +
            "\nfrom CONTABIL_FICHA_RECEITA fh" +
            "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
            "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE" +
            "\nwhere fh.ID_EXERCICIO = "+ exercicio +" and fh.ID_ORGAO in ( "+ orgao +")" +
            "\n and substring(s.ID_RECEITA from 1 for 6) = '172801'" +
            "\n --and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99') " +
            "\nunion" +
            "\nselect distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, s.NOME as RUBRICA, '4' as TIPO_FUNDEB, '1' as SUB_TIPO" +
            "\nfrom CONTABIL_FICHA_RECEITA fh" +
            "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
            "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE" +
            "\nwhere fh.ID_EXERCICIO = "+ exercicio +" and fh.ID_ORGAO in ( "+ orgao +")" +
            "\n and substring(s.ID_RECEITA from 1 for 4) = '1718'" +
            "\nunion" +
            "\nselect distinct f.ID_RECEITA as ID_FONTE, f.NOME as FONTE, t.ID_RECEITA as ID_RUBRICA, s.NOME as RUBRICA, '5' as TIPO_FUNDEB, '1' as SUB_TIPO" +
            "\nfrom CONTABIL_FICHA_RECEITA fh" +
            "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
            "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE" +
            "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE" +
            "\nwhere fh.ID_EXERCICIO = "+ exercicio +" and fh.ID_ORGAO in ( "+ orgao +")" +
            "\n and substring(t.ID_RECEITA from 1 for 4) = '1728'" +
            "\nunion" +
            "\nselect distinct d.ID_RECEITA as ID_FONTE, d.NOME as FONTE, d.ID_RECEITA as ID_RUBRICA, d.NOME as RUBRICA, '1' as TIPO_FUNDEB, '3' as SUB_TIPO" +
            "\nfrom CONTABIL_FICHA_RECEITA fh" +
            "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
            "\nwhere fh.ID_EXERCICIO = "+ exercicio +" and fh.ID_ORGAO in ( "+ orgao +")" +
            "\nand (d.ID_RECEITA like ('111201%'))" +
            "\norder by 5, 6, 1, 3";
        
        ResultSet rs = null;
        Connection c = null;
        try {
            c = acesso.novaTransacao();
            rs = c.createStatement().executeQuery(sql);

            double valor1=0.00;
            double valor2=0.00;
            double valor3=0.00;
            double valor4=0.00;
            
            double soma_10_1 = 0.00;
            double soma_10_2 = 0.00;
            double soma_10_3 = 0.00;
            double soma_10_4 = 0.00;
            double soma_10_5 = 0.00;
            
            int item = 1;
            int subitem = 1;
            String classificacao_economica = "";
            
            //somadores de juros, multas e atualizacao por imposto
            double previsaoInicialJurosItbi = 0.00;
            double previsaoInicialJurosIptu = 0.00;
            double previsaoInicialJurosIss = 0.00;
            double previsaoAtualizadaJurosItbi = 0.00;
            double previsaoAtualizadaJurosIptu = 0.00;
            double previsaoAtualizadaJurosIss = 0.00;
            double atualizacaoIptuPrevisao = 0.00;
            double atualizacaoIptuAtualizada = 0.00;
            double atualizacaoIptuArrecadado = 0.00;
            double atualizacaoIssPrevisao = 0.00;
            double atualizacaoIssAtualizada = 0.00;
            double atualizacaoIssArrecadado = 0.00;
            double arrecadadoJurosItbi = 0.00;
            double arrecadadoJurosIptu = 0.00;
            double arrecadadoJurosIss = 0.00;
            double percentualJurosItbi = 0.00;
            double percentualJurosIptu = 0.00;
            double percentualJurosIss = 0.00;
            String receita = null;
            System.out.println(sql);
            
            while (rs.next()) {
                
                classificacao_economica = rs.getString("ID_RUBRICA").substring(0, 8);
                receita = rs.getString("ID_RUBRICA");
                if (rs.getString("TIPO_FUNDEB").equals("1")) {
                    
                    if (rs.getString("ID_RUBRICA").substring(0, 4).equals("1113") || rs.getString("ID_RUBRICA").substring(0, 4).equals("1118") || rs.getString("ID_RUBRICA").substring(0, 4).equals("1718")) {
                        valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getArrecadado(rs.getString("ID_RUBRICA").substring(0, 8));
                        valor4 = calculo_percentual(valor2, valor3);
                        item = 1;
                        if(classificacao_economica.equals("11180111")) {
                            subitem = 1;
                            param.put("1.1.1", valor1);
                            param.put("1.1.1a", valor2);
                            param.put("1.1.1b", valor3);
                            param.put("1.1.1c", valor4);
                        }
                        if(classificacao_economica.equals("11130311")) {
                            subitem = 4;
                            param.put("1.4.1", valor1);
                            param.put("1.4.1a", valor2);
                            param.put("1.4.1b", valor3);
                            param.put("1.4.1c", valor4);
                        }
                        if(classificacao_economica.equals("11180141")) {
                            subitem = 2;
                            param.put("1.2.1", valor1);
                            param.put("1.2.1a", valor2);
                            param.put("1.2.1b", valor3);
                            param.put("1.2.1c", valor4);
                        }
                        if(classificacao_economica.equals("11180231")) {
                            subitem = 3;
                            param.put("1.3.1", valor1);
                            param.put("1.3.1a", valor2);
                            param.put("1.3.1b", valor3);
                            param.put("1.3.1c", valor4);
                        }
                    }
                    
                    if (rs.getString("ID_RUBRICA").substring(0, 6).equals("111801") || rs.getString("ID_RUBRICA").substring(0, 6).equals("111802")) {
                        valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getArrecadado(rs.getString("ID_RUBRICA").substring(0, 8));
                        valor4 = calculo_percentual(valor2, valor3);
                        if(classificacao_economica.equals("11180113")) {
                            subitem = 3;
                            param.put("1.1.3", valor1);
                            param.put("1.1.3a", valor2);
                            param.put("1.1.3b", valor3);
                            param.put("1.1.3c", valor4);
                        }
                        if(classificacao_economica.equals("11180143")) {
                            subitem = 3;
                            param.put("1.2.3", valor1);
                            param.put("1.2.3a", valor2);
                            param.put("1.2.3b", valor3);
                            param.put("1.2.3c", valor4);
                        }
                        if(classificacao_economica.equals("11180233")) {
                            subitem = 3;
                            param.put("1.3.3", valor1);
                            param.put("1.3.3a", valor2);
                            param.put("1.3.3b", valor3);
                            param.put("1.3.3c", valor4);
                        }
                    }
                    
                    //juros, multas e atualizacao monetaria
                    if (rs.getString("ID_RUBRICA").substring(0, 5).equals("11180") && (classificacao_economica.equals("11180118") || classificacao_economica.equals("11180238") || classificacao_economica.equals("11180148") || classificacao_economica.equals("11180119") || classificacao_economica.equals("11180239") || classificacao_economica.equals("11180149") || classificacao_economica.endsWith("11180114") || classificacao_economica.equals("11180234"))) {
                        if (classificacao_economica.equals("11180239")) {
                            System.out.println("Teste");
                        }
                        valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getArrecadadoReceita(rs.getString("ID_RUBRICA").substring(0, 8));
                        valor4 = calculo_percentual(valor2, valor3);

                        if(classificacao_economica.equals("11180114") || classificacao_economica.equals("11180118") || classificacao_economica.equals("11180119") )
                        {
                            atualizacaoIptuPrevisao += valor1;
                            atualizacaoIptuAtualizada += valor2;
                            atualizacaoIptuArrecadado += valor3;
                        }
                    
                        if(classificacao_economica.equals("11180234") || classificacao_economica.equals("11180238") || classificacao_economica.equals("11180239") )
                        {
                            atualizacaoIssPrevisao += valor1;
                            atualizacaoIssAtualizada += valor2;
                            atualizacaoIssArrecadado += valor3;
                        }
                    
                        if(classificacao_economica.equals("11180144") || classificacao_economica.equals("11180149") || classificacao_economica.equals("11180148") )
                        {
                            previsaoInicialJurosItbi += valor1;
                            previsaoAtualizadaJurosItbi += valor2;
                            arrecadadoJurosItbi += valor3;
                        }
                    }
                    
                    if(rs.getString("ID_RUBRICA").substring(0, 4).equals("1113") || rs.getString("ID_RUBRICA").substring(0, 4).equals("1118") || rs.getString("ID_RUBRICA").substring(0, 4).equals("1718")) {
                        valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getArrecadado(rs.getString("ID_RUBRICA").substring(0, 8));
                        valor4 = calculo_percentual(valor2, valor3);
                        if(classificacao_economica.equals("11180112")) {
                            subitem = 1;
                            param.put("1.1.2", valor1);
                            param.put("1.1.2a", valor2);
                            param.put("1.1.2b", valor3);
                            param.put("1.1.2c", valor4);

                        } else if(classificacao_economica.equals("11180232")) {
                            subitem = 3;
                            param.put("1.3.2", valor1);
                            param.put("1.3.2a", valor2);
                            param.put("1.3.2b", valor3);
                            param.put("1.3.2c", valor4);

                        } else if(classificacao_economica.equals("11180142")) {
                            subitem = 3;
                            param.put("1.2.2", valor1);
                            param.put("1.2.2a", valor2);
                            param.put("1.2.2b", valor3);
                            param.put("1.2.2c", valor4);

                        }  else if(classificacao_economica.equals("11130312")) {
                            subitem = 3;
                            param.put("1.4.2", valor1);
                            param.put("1.4.2a", valor2);
                            param.put("1.4.2b", valor3);
                            param.put("1.4.2c", valor4);

                        }  else if(classificacao_economica.equals("11130313")) {
                            subitem = 3;
                            param.put("1.4.3", valor1);
                            param.put("1.4.3a", valor2);
                            param.put("1.4.3b", valor3);
                            param.put("1.4.3c", valor4);

                        }  else if(classificacao_economica.equals("11130314")) {
                            subitem = 3;
                            param.put("1.4.4", valor1);
                            param.put("1.4.4a", valor2);
                            param.put("1.4.4b", valor3);
                            param.put("1.4.4c", valor4);

                        }  else if(classificacao_economica.equals("11180114") || classificacao_economica.equals("11180119")) { 
                            subitem = 1;
                            previsaoInicialJurosIptu += valor1;
                            previsaoAtualizadaJurosIptu += valor2;
                            arrecadadoJurosIptu += valor3;
                        }  else if(classificacao_economica.equals("11180234"))  { 
                            subitem = 3;
                            previsaoInicialJurosIss += valor1;
                            previsaoAtualizadaJurosIss += valor2;
                            arrecadadoJurosIss += valor3;
                        }

                    }
                    
                    // estas linhas nao avancam a barra de progresso
                    continue;
                } else {
                    
                    valor1 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), true);
                    valor2 = getPrevisao(rs.getString("ID_RUBRICA").substring(0, 8), false);
                    valor3 = getArrecadado(rs.getString("ID_RUBRICA").substring(0, 8));
                    valor4 = calculo_percentual(valor2, valor3);

                    if (classificacao_economica.equals("17180121")) {

                        if (classificacao_economica.equals("17180121")) {
                            param.put("2.1.1", valor1);
                            param.put("2.1.1a", valor2);
                            param.put("2.1.1b", valor3);
                            param.put("2.1.1c", valor4);

                            valor1 = getPrevisaoRedutor((rs.getString("ID_RUBRICA")).substring(0, 8), true);
                            valor2 = getPrevisaoRedutor((rs.getString("ID_RUBRICA")).substring(0, 8), false);
                            valor3 = getRedutor((rs.getString("ID_RUBRICA")).substring(0, 8));
                            param.put("10.1", valor1 < 0.00 ? valor1 * -1 : valor1);
                            param.put("10.1a", valor2 < 0.00 ? valor2 * -1 : valor2);
                            param.put("10.1b", valor3 < 0.00 ? valor3 * -1 : valor3);

                        }

                    } else if (classificacao_economica.equals("17180131")) {

                        if (classificacao_economica.equals("17180131")) {
                            param.put("2.1.2", valor1);
                            param.put("2.1.2a", valor2);
                            param.put("2.1.2b", valor3);
                            param.put("2.1.2c", valor4);
                        }

                    } else if (classificacao_economica.equals("17180141")) {
                        if (classificacao_economica.equals("17180141")) {
                            param.put("2.1.3", valor1);
                            param.put("2.1.3a", valor2);
                            param.put("2.1.3b", valor3);
                            param.put("2.1.3c", valor4);
                        }

                    } else if (classificacao_economica.equals("17280111")) {

                        param.put("2.2", valor1);
                        param.put("2.2a", valor2);
                        param.put("2.2b", valor3);
                        param.put("2.2c", valor4);

                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                        param.put("10.2", valor1 < 0.00 ? valor1 * -1 : valor1);
                        param.put("10.2a", valor2 < 0.00 ? valor2 * -1 : valor2);
                        param.put("10.2b", valor3 < 0.00 ? valor3 * -1 : valor3);

                    } else if (classificacao_economica.equals("17180611")) {

                        param.put("2.3", valor1);
                        param.put("2.3a", valor2);
                        param.put("2.3b", valor3);
                        param.put("2.3c", valor4);

                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                        param.put("10.3", valor1 < 0.00 ? valor1 * -1 : valor1);
                        param.put("10.3a", valor2 < 0.00 ? valor2 * -1 : valor2);
                        param.put("10.3b", valor3 < 0.00 ? valor3 * -1 : valor3);

                    } else if (classificacao_economica.equals("17280131")) {

                        param.put("2.4", valor1);
                        param.put("2.4a", valor2);
                        param.put("2.4b", valor3);
                        param.put("2.4c", valor4);

                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                        param.put("10.4", valor1 < 0.00 ? valor1 * -1 : valor1);
                        param.put("10.4a", valor2 < 0.00 ? valor2 * -1 : valor2);
                        param.put("10.4b", valor3 < 0.00 ? valor3 * -1 : valor3);

                    } else if (classificacao_economica.equals("17180151")) {
                        param.put("2.5", valor1);
                        param.put("2.5a", valor2);
                        param.put("2.5b", valor3);
                        param.put("2.5c", valor4);

                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                        param.put("10.5", valor1 < 0.00 ? valor1 * -1 : valor1);
                        param.put("10.5a", valor2 < 0.00 ? valor2 * -1 : valor2);
                        param.put("10.5b", valor3 < 0.00 ? valor3 * -1 : valor3);

                    } else if (classificacao_economica.substring(0, 8).equals("17280121")) {

                        param.put("2.6", valor1);
                        param.put("2.6a", valor2);
                        param.put("2.6b", valor3);
                        param.put("2.6c", valor4);

                        valor1 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), true);
                        valor2 = getPrevisaoRedutor(rs.getString("ID_RUBRICA").substring(0, 8), false);
                        valor3 = getRedutor(rs.getString("ID_RUBRICA").substring(0, 8));
                        param.put("10.6", valor1 < 0.00 ? valor1 * -1 : valor1);
                        param.put("10.6a", valor2 < 0.00 ? valor2 * -1 : valor2);
                        param.put("10.6b", valor3 < 0.00 ? valor3 * -1 : valor3);
                    }
                }
                
                progress.setProgress(i++);
            }
            
            param.put("1.1.4", atualizacaoIptuPrevisao);
            param.put("1.1.4a", atualizacaoIptuAtualizada);
            param.put("1.1.4b", atualizacaoIptuArrecadado);
            percentualJurosIptu = calculo_percentual(atualizacaoIptuAtualizada, atualizacaoIptuArrecadado);
            param.put("1.1.4c", percentualJurosIptu);
            
            param.put("1.2.4", previsaoInicialJurosItbi);
            param.put("1.2.4a", previsaoAtualizadaJurosItbi);
            param.put("1.2.4b", arrecadadoJurosItbi);
            percentualJurosItbi = calculo_percentual(previsaoAtualizadaJurosItbi, arrecadadoJurosItbi);
            param.put("1.2.4c", percentualJurosItbi);
            
            param.put("1.3.4", atualizacaoIssPrevisao);
            param.put("1.3.4a", atualizacaoIssAtualizada);
            param.put("1.3.4b", atualizacaoIssArrecadado);
            percentualJurosIss = calculo_percentual(atualizacaoIssAtualizada, atualizacaoIssArrecadado);
            param.put("1.3.4c", percentualJurosIss);
            
            
            //QUADRO 2
            String where = "";
            sql = "";
            double total1 = 0.00;
            double total2 = 0.00;
            double total3 = 0.00;
            valor1 = 0.00;
            valor2 = 0.00;
            valor3 = 0.00;
            valor4 = 0.00;
            sql = "" +
                    "\nselect distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO as ID_APLICACAO, r.NOME as NOME_APLICACAO, d.ID_RECEITA, t.NOME as RECEITA, '1' as TIPO, '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR " +
                    "\nfrom CONTABIL_FICHA_RECEITA fh" +
                    "\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO" +
                    "\ninner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO" +
                    "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
                    "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
                    "\nwhere fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")" +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')" +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('200', '210', '220', '230', '240') " +
                    "\nand cast(substring(fh.ID_APLICACAO from 6 for 4) as integer) > 0" +
                    "\nand (substring(s.ID_RECEITA from 1 for 6) in ('171805') or " +
                    "\nsubstring(t.ID_RECEITA from 1 for 8) in ('17181021', '17281021', '21180111', '21280111', '24180511', '24280511', '24181021', '24281021' " +
                    where + ") ) " +
                    "\nunion" +
                    "\nselect distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, " +
                    "d.ID_RECEITA, t.NOME as RECEITA, '2' as TIPO,  '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR" +
                    "\nfrom CONTABIL_FICHA_RECEITA fh" +
                    "\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO" +
                    "\ninner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO" +
                    "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
                    "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
                    "\nwhere fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")" +
                    "\nand substring(fh.ID_APLICACAO from 2 for 1) in ('1', '2', '5')" +
                    "\nand substring(fh.ID_APLICACAO from 3 for 1) = '2' " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 2) <> '26'" +
                    "\nand s.ID_RECEITA in ('13210011000', '13210051000')" +
                    "\nunion" +
                    "\nselect distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, " +
                    "d.ID_RECEITA, a.NOME as RECEITA, '3' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR " +
                    "\nfrom CONTABIL_FICHA_RECEITA fh" +
                    "\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO" +
                    "\ninner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO" +
                    "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
                    "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
                    "\nwhere fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")" +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')" +
                    "\nand substring(t.ID_RECEITA from 1 for 8) in ('17580111', '17580121') " +
                    "\nunion" +
                    "\nselect distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO, " +
                    "d.ID_RECEITA, t.NOME as RECEITA, '4' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR " +
                    "\nfrom CONTABIL_FICHA_RECEITA fh" +
                    "\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO" +
                    "\ninner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO" +
                    "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
                    "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
                    "\nwhere fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO in ( " + orgao + ")" +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')" +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) = '263'" +
                    "\nand substring(t.ID_RECEITA from 1 for 8) in ('13210011', '13210051') " +
                    "\nunion" +
                    "\nselect distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO," +
                    " d.ID_RECEITA, t.NOME as RECEITA, '1' as TIPO,  '1' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR  " +
                    "\nfrom CONTABIL_FICHA_RECEITA fh" +
                    "\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO" +
                    "\ninner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO" +
                    "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
                    "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
                    "\nwhere fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = '020000'" +
                    "\nand substring(fh.ID_APLICACAO from 2 for 1) in ('2', '5')" +
                    "\nand (substring(t.ID_RECEITA from 1 for 6) in ('171805')" +
                    "\nor substring(t.ID_RECEITA from 1 for 8) in ('17181021', '17281021', '21180111', '21280111', '24180511', '24280511', '24181021', '24281021' )" +
                    "\n)" +
                    "\nunion" +
                    "\nselect distinct fh.ID_APLICACAO, fr.NOME as RECURSO, r.ID_RECURSO, r.NOME as RECURSO," +
                    " d.ID_RECEITA, t.NOME as RECEITA, '1' as TIPO,  '2' as TIPO_FUNDEB, a.ID_RECEITA AS ALINEA, FH.ID_FICHA, FH.REDUTOR " +
                    "\nfrom CONTABIL_FICHA_RECEITA fh" +
                    "\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO" +
                    "\ninner join CONTABIL_RECURSO fr on fr.ID_RECURSO = fh.ID_RECURSO" +
                    "\ninner join CONTABIL_RECEITA d on d.ID_REGRECEITA = fh.ID_REGRECEITA" +
                    "\ninner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE" +
                    "\ninner join CONTABIL_RECEITA a on a.ID_REGRECEITA = s.ID_PARENTE" +
                    "\nwhere fh.ID_EXERCICIO = " + exercicio + " and fh.ID_ORGAO = '020000'" +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')" +
                    "\nand substring(fh.ID_APLICACAO from 3 for 1) = '26' " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 5) <> '26300'" +
                    "\nand  (t.ID_RECEITA like  ('175801%')  or (t.ID_RECEITA like  '17580121%'))" +
                    "\norder by 8, 7, 1, 3, 5";
                    
            classificacao_economica = "";
            receita = "";
            String fonte = "";
            String tipo_fundeb = "";
            String tipo = "";
            String nome_aplicacao = "";
            String id_ficha = "";
            
            double total5_1 = 0.00;
            double total5_1a = 0.00;
            double total5_1b = 0.00;
            double total6_2 = 0.00;
            double total6_2a = 0.00;
            double total6_2b = 0.00;
            double total5_6 = 0.00;
            double total5_6a = 0.00;
            double total5_6b = 0.00;
            double soma11_3 = 0.00;
            double soma11_3a = 0.00;
            double soma11_3b = 0.00;
            double soma11_1 = 0.00;
            double soma11_1a = 0.00;
            double soma11_1b = 0.00;
            
            try {
                rs = c.createStatement().executeQuery(sql);
                while (rs.next()) {
                    classificacao_economica = rs.getString("ID_RECEITA").substring(0, 8);
                    receita = rs.getString("ID_RECEITA");
                    fonte = rs.getString("ID_RECURSO").substring(0, 2);
                    tipo = rs.getString("TIPO");
                    nome_aplicacao = rs.getString("NOME_APLICACAO");
                    tipo_fundeb = rs.getString("TIPO_FUNDEB");
                    id_ficha = rs.getString("ID_FICHA");

                    if (rs.getString("TIPO_FUNDEB").equals("1")) {
                        if (rs.getString("TIPO").equals("1")) {

                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                valor3 = (rs.getString("REDUTOR") == null || !rs.getString("REDUTOR").substring(0, 1).equals("S")) ?
                                        getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO")) :
                                        getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor3;

                            } else {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                                valor1 = getPrevisao(rs.getString("ID_RECEITA").substring(0, 8), true);
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                                valor2 = getPrevisao(rs.getString("ID_RECEITA").substring(0, 8), true);
                                total2 += valor2;
                                valor4 = (rs.getString("REDUTOR") == null || !rs.getString("REDUTOR").substring(0, 1).equals("S")) ?
                                        getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO")) :
                                        getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor4;

                                if (classificacao_economica.substring(0, 8).equals("17602200") || fonte.equals("02")) {
                                    param.put("6.1", total1);
                                    param.put("6.1a", total2);
                                    param.put("6.1b", total3);
                                }

                                if (classificacao_economica.substring(0, 8).equals("17213501") && fonte.equals("05")) {
                                    total5_1 += valor1;
                                    total5_1a += valor2;
                                    total5_1b += valor4;
                                }
                            }
                        } else if (rs.getString("TIPO").equals("2")) {
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {

                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                    rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                    rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                valor3 = (rs.getString("REDUTOR") == null || !rs.getString("REDUTOR").substring(0, 1).equals("S")) ?
                                        getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO")) :
                                        getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor3;
                            } else {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                    rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                valor4 = (rs.getString("REDUTOR") == null || !rs.getString("REDUTOR").substring(0, 1).equals("S")) ?
                                        getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO")) :
                                        getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor4;

                                if (classificacao_economica.substring(0, 8).equals("13210011") || classificacao_economica.substring(0, 8).equals("13210011")) {
                                    total6_2 += valor1;
                                    total6_2a += valor2;
                                }

                                if (classificacao_economica.substring(0, 8).equals("13210011") && fonte.equals("05") || fonte.equals("02")) {
                                    total5_6 += valor1;
                                    total5_6a += valor2;
                                    total5_6b += valor4;
                                }
                            }
                        }
                    } else if (rs.getString("TIPO_FUNDEB").equals("2")) {

                        if (rs.getString("TIPO").equals("3")) {
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                valor3 = (rs.getString("REDUTOR") == null || !rs.getString("REDUTOR").substring(0, 1).equals("S")) ?
                                        getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO")) :
                                        getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor3;

                            } else {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                valor4 = (rs.getString("REDUTOR") == null || !rs.getString("REDUTOR").substring(0, 1).equals("S")) ?
                                        getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO")) :
                                        getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor4;

                                if (classificacao_economica.substring(0, 8).equals("17240100")) {
                                    soma11_1 += valor1;
                                    soma11_1a += valor2;
                                    soma11_1b += valor4;
                                }
                            }
                        } else if (rs.getString("TIPO").equals("4")) {
                            if (Util.extrairInteiro(rs.getString("ID_APLICACAO").substring(2)) == 0) {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_RECURSO"), true, 1, rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_RECURSO"), false, 1, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                valor3 = (rs.getString("REDUTOR") == null || !rs.getString("REDUTOR").substring(0, 1).equals("S")) ?
                                        getArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO")) :
                                        getRestituicaoArrecadadaQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor3;

                            } else {
                                valor1 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_APLICACAO"), true, 2, rs.getString("ALINEA").substring(0, 2));
                                total1 += valor1;
                                valor2 = getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                        rs.getString("ID_APLICACAO"), false, 2, rs.getString("ALINEA").substring(0, 2));
                                total2 += valor2;
                                valor4 = (rs.getString("REDUTOR") == null || !rs.getString("REDUTOR").substring(0, 1).equals("S")) ?
                                        getArrecadadaAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_APLICACAO")) :
                                        getRestituicaoAplicacaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8), rs.getString("ID_RECURSO"));
                                total3 += valor4;
                                if (classificacao_economica.substring(0, 8).equals("13210011")) {
                                    total6_2 = valor1;
                                    total6_2a = valor2;
                                }
                            }
                        }
                    }

                    if (classificacao_economica.equals("17180511") && fonte.equals("05") && tipo_fundeb.equals("1") && tipo.equals("1")) {
                        param.put("5.1", getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                    rs.getString("ID_APLICACAO"), true, 2,
                                    rs.getString("ALINEA").substring(0, 2)));
                        param.put("5.1a", getPrevisaoQuadro2(rs.getString("ID_RECEITA").substring(0, 8),
                                    rs.getString("ID_APLICACAO"), false, 2,
                                    rs.getString("ALINEA").substring(0, 2)));
                        param.put("5.1b", getReceitaFNDE("17180511",8,id_ficha));
                    }
                    if (classificacao_economica.substring(0, 8).equals("17180531")) {
                        param.put("5.3", valor1);
                        param.put("5.3a", valor2);
                        param.put("5.3b", getReceitaFNDE("17180531",8,id_ficha));
                    }
                    if (classificacao_economica.substring(0, 8).equals("17180521")) {
                        param.put("5.2", valor1);
                        param.put("5.2a", valor2);
                        param.put("5.2b", getReceitaFNDE("17180521",8,id_ficha));
                    }
                    if (classificacao_economica.substring(0, 8).equals("17180591")) {
                        param.put("5.5", valor1);
                        param.put("5.5a", valor2);
                        param.put("5.5b", getReceitaFNDE("17180591",8,id_ficha));
                    }
                    if (classificacao_economica.substring(0, 8).equals("17180541")) {
                        param.put("5.4", valor1);
                        param.put("5.4a", valor2);
                        param.put("5.4b", getReceitaFNDE("17180541",8,id_ficha));
                    }

                    if (classificacao_economica.substring(0, 8).equals("13210011") && fonte.equals("02")) {
                        soma11_3 = getPrevisaoFundeb("\nand substring(d.ID_RECEITA from 1 for 8) = '13210011' and substring(FH.ID_APLICACAO from 3 for 3) in ('263') ", true);
                        soma11_3a = getPrevisaoFundeb("\nand substring(d.ID_RECEITA from 1 for 8) = '13210011' and substring(FH.ID_APLICACAO from 3 for 3) in ('263') ", false);
                        soma11_3b = getArrecadadoFundeb("\nand substring(d.ID_RECEITA from 1 for 8) = '13210011' and substring(FH.ID_APLICACAO from 3 for 3) in ('263') ");

                        param.put("11.3", soma11_3);
                        param.put("11.3a", soma11_3a);
                        param.put("11.3b", soma11_3b);
                    }

                    if (classificacao_economica.substring(0, 8).equals("17580111") && fonte.equals("02")) {
                        soma11_1 = getPrevisao("17580111", true);
                        soma11_1a = getPrevisao("17580111", false);
                        soma11_1b = getArrecadado("17580111");
                        param.put("11.1", soma11_1);
                        param.put("11.1a", soma11_1a);
                        param.put("11.1b", soma11_1b);
                    }

                    if (classificacao_economica.substring(0, 8).equals("13210011")) {
                        double prev_inicial = getPrevisaoQuadro2("13210011", "022630000", true, 2, "13");
                        param.put("11.3p", prev_inicial);
                        double valor_teste = getPrevisaoQuadro2("13210011", "022630000", false, 2, "13");
                        param.put("11.3bb", valor_teste);
                        total6_2b = getReceitaFNDE("13210011",8,id_ficha,"263",3,3);
                        param.put("11.3b", total6_2b);
                    }

                    System.out.println(receita);
                    progress.setProgress(i++);
                }
                param.put("6.2", getPrevisao("13210011", true, "01220', '02220', '02211' , '02221', '02231', '02241', '02253', '02263",5));
                param.put("6.2a", getPrevisao("13210011", false, "01220', '02220','02211' , '02221', '02231', '02241', '02253', '02263",5));
                param.put("6.2b", getReceitaFNDE("13210011",8,id_ficha,"01220', '02220', '02221', '02231', '02241', '02253', '02263",5,1));

                param.put("11.3", getPrevisaoFicha("13210011"));
                param.put("11.3a", getPrevisaoQuadro2("13210011", "01", false, 2));

                double vl_orcada = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );
                param.put("13.1a", vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'", false
                ));
                
                vl_orcada = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " + 
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );
                param.put("13.2a", vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " + 
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'", 
                    false
                ));

                double vl_orcada_inicial = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"
                );

                param.put("13.1", vl_orcada_inicial + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'", true
                ));

                vl_orcada_inicial = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " + 
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );

                param.put("13.2", vl_orcada_inicial + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " + 
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'", 
                    true
                ));
                progress.setProgress(i++);

                double vl_orcada2 = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') "
                );
                param.put("14.1a", vl_orcada2 + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') ", false
                ));

                vl_orcada2 = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') "
                );
                param.put("14.2a", vl_orcada2 + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ", false
                ));

                double vl_orcada2_inicial = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') "
                );
                param.put("14.1", vl_orcada2_inicial + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') ", true
                ));

                vl_orcada2_inicial = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') "
                );
                param.put("14.2", vl_orcada2_inicial + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ", true
                ));

                progress.setProgress(i++);
                
                //empenhadas
                param.put("13.1e", getEmpenhadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false
                ));

                param.put("13.2e", getEmpenhadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367', '368') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false
                ));

                param.put("14.1e", getEmpenhadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') ", false
                ));

                param.put("14.2e", getEmpenhadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367', '368') ", false
                ));

                //liquidadas
                param.put("13.1g", getLiquidadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ",
                false ));

                param.put("13.2g", getLiquidadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261', '02271', '05271', '02272', '05272') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367', '368') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ",
                false ));

                param.put("14.1g", getLiquidadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') ",
                false ));

                param.put("14.2g", getLiquidadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367', '368') ",
                false ));

                double vl_pago = getPagaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361','365', '366', '367') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'",
                false, true, false);

                vl_pago += getPagaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ",
                false, true, false);


                sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, \n"
                + "C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                + "FROM CONTABIL_MOVIMENTO_BANCO MV INNER JOIN CONTABIL_CONTA C \n"
                + "ON C.ID_CONTA = MV.ID_CONTA \n"
                + "AND C.ID_ORGAO = MV.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO";
    
                where = "\nWHERE substring(C.ID_RECURSO from 1 for 4) in ('0526', '0226') AND C.ATIVO = 'S'\n"
                    + "AND MV.DATA = " + Util.quotarStr(exercicio + "-01-01");
                
                double valor_20 = 0.00;
                Vector qry = acesso.getVector(sql + where);
                rs = acesso.createStatement().executeQuery(sql + where);
                while(rs.next()) {
                    int conta = rs.getInt("ID_CONTA");
                    progress.setProgress(i);
                    double vl_anterior = getAnterior(Util.extrairInteiro(conta));
                    double vl_deposito = getDeposito(Util.extrairInteiro(conta));
                    double vl_retirada = getRetirada(Util.extrairInteiro(conta));
                    valor_20 += (vl_anterior + vl_deposito) - vl_retirada;
                    param.put("20", valor_20);
                }

                double vl_pago_trimestre_anterior = 0.00;

                vl_pago_trimestre_anterior += getPagaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361','365', '366', '367') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'",
                    false, true, true);

                vl_pago_trimestre_anterior += getPagaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ",
                false, true, true);
                

                param.put("21_trimestre", vl_pago_trimestre_anterior);

                vl_orcada = getPrevisaoDespesasEspecificaFundeb(
                    "\nand ( (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUN')))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' " );

                valor1 = vl_orcada + getCreditoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('1') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUN'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ",
                false);
                System.out.println("\n" + valor1);
                param.put("23.1.1d", vl_orcada + getCreditoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUN'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false
                ));

                vl_orcada = getPrevisaoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUN'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );
                valor1 = vl_orcada
                    + getCreditoDespesasEspecificaFundeb(
                        "\nand substring(fh.ID_APLICACAO from 1 for 4) in ('0226') " +
                        "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUN'))" +
                        "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' " +
                        "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                        "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                    ,true);
                System.out.println(valor1);
                param.put("23.1.1", vl_orcada + getCreditoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUN'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", true
                ));

                param.put("23.1.1e", getEmpenhadaDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUN'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ",
                false));

                param.put("23.1.1g", getLiquidadaDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUN'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ",
                false));

                vl_orcada = getPrevisaoProprios(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))" +
                    "\nor (substring (fh.ID_APLICACAO from 3 for 3) in ('212')" +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('21100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365')))" +
                    "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')",
                false);
                param.put("23.1.2d", vl_orcada);

                vl_orcada = getPrevisaoProprios(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))" +
                    "\nor (substring (fh.ID_APLICACAO from 3 for 3) in ('212')" +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('21100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365')))" +
                    "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')",
                true);
                param.put("23.1.2", vl_orcada);
                //EMPENHADA
                double valor = getEmpenhadaProprios(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))" +
                    "\nor (substring (fh.ID_APLICACAO from 3 for 3) in ('212')" +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('21100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365')))" +
                    "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                );
                param.put("23.1.2e", valor);
                //LIQUIDADA
                valor = getLiquidadaProprios("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))" +
                    "\nor (substring (fh.ID_APLICACAO from 3 for 3) in ('212')" +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('21100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365')))" +
                    "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                );
                param.put("23.1.2g", valor);

                vl_orcada = getPrevisaoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273', '02274') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUNP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 "
                );
                param.put("23.2.1d", vl_orcada + getCreditoDespesasEspecificaFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 4) in ('0226') " +
                    "\nand substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 ", false
                ));

                vl_orcada = getPrevisaoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02272', '02273', '02274') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUNP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                        "\n--and substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );
                param.put("23.2.1", vl_orcada + getCreditoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273', '02274') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUNP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", true
                ));

                param.put("23.2.1e", getEmpenhadaDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273', '02274') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUNP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ",
                false));

                param.put("23.2.1g", getLiquidadaDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO from 1 for 5) in ('02271', '02272', '02273', '02274') " +
                    "\nor substring(fh.ID_APLICACAO from 1 for 4) in ('0226'))" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('0') AND (fh.ID_SUBFUNCAO_SIOPE) in ('365FUNP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                        "\n--and substring(de.ID_DESPESA from 2 for 1) in ('1','3') " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", 
                    false
                ));

                vl_orcada = getPrevisaoProprios(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))" +
                    "\nor (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '213')" +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('21100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 3) in ('240') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('24100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('367')))" +
                    "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')",
                false);
                param.put("23.2.2d", vl_orcada);

                vl_orcada = getPrevisaoDespesa(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))" +
                    "\nor (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '213')" +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('21100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 3) in ('240') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('24100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('367')))" +
                    "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')",
                true);
                param.put("23.2.2", vl_orcada);

                param.put("23.2.2e", getEmpenhadaProprios(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))" +
                    "\nor (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '213')" +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('21100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 3) in ('240') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('24100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('367')))" +
                    "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                ));

                param.put("23.2.2g", getLiquidadaProprios(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365'))" +
                    "\nor (substring (fh.ID_APLICACAO from 3 for 3) in ('210', '213')" +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('21100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 3) in ('240') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 5) in ('24100') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('367')))" +
                    "\nand substring(DE.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                ));

                double soma = 0.00;
                vl_orcada = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );
                soma = vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " + 
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", 
                    false
                );

                vl_orcada = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                );

                soma +=  vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ", 
                    false
                );

                param.put("24.1d", soma);
                soma = 0;

                vl_orcada = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 4) in ('0226') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " + 
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );

                soma = vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ",
                true
                );

                vl_orcada = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                );

                soma +=  vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') ",
                true
                );

                param.put("24.1", soma);
                soma = 0;

                soma = getEmpenhadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                , false);

                soma += getEmpenhadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                , false);
                
                param.put("24.1e", soma);
                soma = 0;

                soma = getLiquidadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " + 
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                , false);

                soma += getLiquidadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367') "
                , false);

                param.put("24.1g", soma);

                vl_orcada = getPrevisaoProprios("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                , false);
                param.put("24.2d", vl_orcada);

                vl_orcada = getPrevisaoProprios(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                , true);
                param.put("24.2", vl_orcada);

                valor1 = getEmpenhadaProprios("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                );
                param.put("24.2e", valor1);

                valor1 = getLiquidadaProprios("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '361', '366', '367', '368')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                );
                param.put("24.2g", valor1);
                
                vl_orcada = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                );

                param.put("25d", vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false
                ));

                vl_orcada_inicial = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                );
                param.put("25", vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", true
                ));

                param.put("25e", getEmpenhadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false
                ));

                param.put("25g", getLiquidadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false
                ));

                vl_orcada = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                );
                param.put("26d", vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false
                ));

                vl_orcada_inicial = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')"
                );
                param.put("26", vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')",
                true
                ));

                param.put("26e", getEmpenhadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false
                ));

                param.put("26g", getLiquidadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand ((substring(fh.ID_APLICACAO from 3 for 3) in ('200')" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364'))" +
                    "\nor (substring(fh.ID_APLICACAO from 3 for 5) in ('22100') " +
                    "\nor substring(fh.ID_APLICACAO from 3 for 3) in ('220') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364')))" +
                    "\nand substring(de.ID_DESPESA from 2 for 2) not in ('71', '73', '74')", false
                ));
                
                vl_orcada = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );
                
                param.put("28d", vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'", false
                ));

                vl_orcada_inicial = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 3 for 1) in ('2')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"
                );
                param.put("28", vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 3 for 1) in ('2') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'" , true
                ));

                param.put("28e", getEmpenhadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 3 for 1) in ('2') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' " , false
                ));

                param.put("28g", getLiquidadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 3 for 1) in ('2') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false
                ));
                
                vl_orcada_inicial = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05')" +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"
                );
                param.put("40", vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')" +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'", true
                ));

                vl_orcada_inicial = getPrevisaoDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '02', '05')" +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"
                );
                param.put("40", vl_orcada + getCreditoDespesasFundeb("\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'", false
                ));

                param.put("40e", getEmpenhadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' " , false
                ));

                param.put("40g", getLiquidadaDespesasFundeb(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'", false
                ));

                vl_orcada = getPrevisaoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND fh.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );

                param.put("41d", vl_orcada + getCreditoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND fh.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false
                ));

                vl_orcada = getPrevisaoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND fh.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );

                param.put("41", vl_orcada + getCreditoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND fh.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", true
                ));

                param.put("41e", getEmpenhadaDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND fh.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", false
                ));

                param.put("41g", getLiquidadaDespesasEspecificaFundeb(
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12" +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1'" +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'" +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND fh.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 ", false
                ));

                vl_orcada = getPrevisaoDespesasFundeb(
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'" +
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7')"
                );

                param.put("42d", vl_orcada + getCreditoDespesasFundeb(
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"+
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7')", false
                ));

                vl_orcada = getPrevisaoDespesasFundeb(
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                );

                param.put("42", vl_orcada + getCreditoDespesasFundeb(
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7') \n" +
                    "and substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ", true
                ));

                param.put("42e", getEmpenhadaDespesasFundeb(
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7') \n" +
                    "and substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' "
                , false));

                param.put("42g", getLiquidadaDespesasFundeb(
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') " +
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) IN ('1','2','3','4','5','6','7') \n" +
                    "and substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ",
                false));

                vl_orcada = getPrevisaoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') " +
                    "\nAND fh.ID_SUBFUNCAO_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') " +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"
                );

                param.put("43d", vl_orcada + getCreditoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') " +
                    "\nAND fh.ID_SUBFUNCAO_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') " +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"
                ,false));

                vl_orcada = getPrevisaoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') " +
                    "\nAND fh.ID_SUBFUNCAO_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') " +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"
                );

                param.put("43", vl_orcada + getCreditoDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') " +
                    "\nAND fh.ID_SUBFUNCAO_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') " +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"
                , true));

                param.put("43e", getEmpenhadaDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') " +
                    "\nAND fh.ID_SUBFUNCAO_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') " +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"
                , false));

                param.put("43g", getLiquidadaDespesasEspecificaFundeb(
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') " +
                    "\nAND fh.ID_SUBFUNCAO_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n" +
                    "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') " +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 2) not in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'"
                , false));


                String recurso = "";
                double total = 0.00;
                String sql2 = "";
                String order = "\nORDER BY 2, 1, 4";
                double vl_processado1 = 0;
                double vl_processado2 = 0;
                double vl_pagamento1 = 0;
                double vl_pagamento2 = 0;
                double vl_anterior1 = 0;
                double vl_anterior2 = 0;
                double vl_liquidado = 0;
                double vl_cancelado1 = 0;
                double vl_cancelado2 = 0;
                double vl_nao_processado1 = 0;
                double vl_nao_processado2 = 0;

                double total_nao_processado = 0.00;
                double total_pagamento = 0.00;
                double total_anterior = 0.00;
                double total_cancelado = 0.00;
                double total_processado = 0.00;
                double total_liquidado = 0.00;
                
                double tot = 0;
                
                where = "\nsubstring(fh.ID_APLICACAO from 1 for 3) in ('012')";
                String substring2 = "\nsubstring(d.ID_APLICACAO from 1 for 3) in ('012')";
              
                String cmd = "SELECT count(1)\n"
                   + "FROM CONTABIL_FICHA_DESPESA FH\n"
                   + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                   + "where o.ID_ORGAO in ( "+ orgao +")"+ " and "+ where;
                rs = c.createStatement().executeQuery(cmd);
                rs.next();
              
                cmd = "SELECT DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO\n"
                    + "FROM CONTABIL_FICHA_DESPESA FH\n"
                    + "inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n"
                    + "where o.ID_ORGAO in ( "+ orgao +")"+ " and"+ where + order;
                rs = c.createStatement().executeQuery(cmd);
                
                while(rs.next()) {
                    recurso = rs.getString("ID_RECURSO").substring(0, 5) +" 0000"; 
                    vl_anterior1 = somaInscricaoLiquidacao("'891210100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vl_anterior2 = somaInscricaoLiquidacao("'891220100', '891220200', '891220500'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vl_liquidado = somaLiquidacao("'891220200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vl_pagamento1 = somaPlanoConta("'891210200'", recurso, rs.getString("ID_ORGAO"));
                    vl_pagamento2 = somaPlanoConta("'891220300'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vl_cancelado1 = somaPlanoConta("'632910100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vl_cancelado2 = somaPlanoConta("'631990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    if(bimestre2 == 12) {
                        vl_processado1 = somaPlanoContaMes13("'532700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                        vl_processado2 = somaPlanoContaMes13("'531700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    }
                    total_cancelado += vl_cancelado1 + vl_cancelado2;
                    total += calculaRestosNaoProcessados(vl_anterior2, vl_pagamento2, vl_cancelado2, vl_processado2) + calculaRestosProcessados(vl_anterior1, vl_pagamento1, vl_cancelado1, vl_processado1);
                }
               
                param.put("46.1j", total_cancelado);
                param.put("46.1", total);
                progress.setProgress(i++);
                total_cancelado = 0;
                total = 0;

                String whereSql = condVariaveis;
                String where_sql = "\nWHERE E.ID_ORGAO = " + Util.quotarStr(orgao) 
                    + "\nAND E.ID_EXERCICIO < " + exercicio + '\n';
                sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, \n"
                    + "FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, E.ID_REGEMPENHO, (COALESCE( E.VALOR, 0.00) - \n"
                    + "(COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"
                    + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "WHERE E.ID_EMPENHO = EE.ID_EMPENHO AND E.ID_ORGAO = EE.ID_ORGAO AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                    + "AND EE.TIPO_DESPESA IN('EMR', 'SER') AND P.ID_EXERCICIO < " + exercicio + "), 0.00) -"
                    + "\nCOALESCE( (SELECT SUM(V.VALOR) * -1 "
                    + "\n     FROM CONTABIL_VARIACAO V "
                    + "\n     left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO" +
                      "\n     left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO"
                    + "\n     WHERE  "+ whereSql +"\n"
                    + "AND V.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                    + "AND V.ID_EXERCICIO < " + exercicio + "\n"
                    + "AND V.ID_EMPENHO = E.ID_EMPENHO"
                    + "\nAND V.ANO = E.ID_EXERCICIO), 0.00))) AS VALOR, E.ID_EXERCICIO, E.TIPO_DESPESA"
                    + "\nFROM CONTABIL_EMPENHO E"
                    + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                    + "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO"
                    + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                    + "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"
                    + "\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
            
                cmd = "and E.TIPO_DESPESA IN ('EMR')\n"
                  + "AND extract(year from E.DATA) < " + exercicio + "\n"
                  + "AND (SUBSTRING(fh.ID_APLICACAO FROM 1 FOR 5) IN ('02662')\n"
                  + "or fD.ID_APLICACAO IN ('052100002', '052100004', '052200002', '052200003', '052200007'))\n";
                String ord = "\nORDER BY R.ID_RECURSO, E.DATA";
            
                double vl_empenhado = 0;
                vl_liquidado = 0;
                double vl_anulacao = 0;
                vl_pago = 0;
                double vl_divida = 0;
                double divida2 = 0;
                double total_empenhado = 0;
                double total_pago = 0;
                double total_pago2 = 0;
                i = 0;   
                total_liquidado = 0;
                double total_anulacao = 0;
                
                sql = sql + where_sql +  cmd + ord;
                qry = acesso.getVector(sql);
                
                for(i = 0; i < qry.size(); i++) {
                    Object[] itm = (Object[])qry.get(i);
                     
                    vl_empenhado = getEmpenhado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]));
                    vl_liquidado = getLiquidado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]),false);
                    vl_anulacao = getLiquidado(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]),true);
                    vl_pago = getPago(Util.extrairInteiro(itm[1]), Util.extrairInteiro(itm[11]), Util.extrairStr(itm[12]));
                    total_liquidado += vl_liquidado;
                    total_empenhado += vl_empenhado;
                    total_anulacao += vl_anulacao;
                    total_pago += vl_pago;

                }
                
                vl_divida = total_empenhado - total_pago;

                param.put("46.2j", total_anulacao);
                param.put("46.2", vl_divida);
                progress.setProgress(i++);
                total_cancelado = 0;
                total = 0;

                getEmpenhadaPropriosTrimestre("\nand substring(fh.ID_APLICACAO from 1 for 3) in ('926') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'", true);

                double valor_pago = getPagoRestoTrimestre("0226", true);

                System.out.println("Total Pago = " + valor_pago);
                param.put("21",valor_pago);
                valor_pago = 0;
                boolean combo_siope = false;

                String substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12" +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365')";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "13.1i", substring2, combo_siope);
                progress.setProgress(i++);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '366', '367') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "13.2i", substring2, combo_siope);
                progress.setProgress(i++);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                where = where + "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('365') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "14.1i", substring2, combo_siope);
                progress.setProgress(i++);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02260', '02262', '02263', '05260', '05262', '05263') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "14.2i", substring2, combo_siope);
                progress.setProgress(i++);
            
                substring = "\nand (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') ";
                substring2 = "\nand (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') ";
                where = "\nand (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') " +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('1') AND fh.ID_SUBFUNCAO_SIOPE in ('365FUN')))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = true;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "23.1.1i", substring2, combo_siope);
                progress.setProgress(i++);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01212') ";
                substring2 = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01212') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('212') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "23.1.2i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 4) in ('0226') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 4) in ('0226') ";
                where = "\nand (substring(fh.ID_APLICACAO from 1 for 4) in ('0226') " +
                    "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND fh.ID_SUBFUNCAO_SIOPE IN ('365FUNP')))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = true;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "23.2.1i", substring2, combo_siope);
                progress.setProgress(i++);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01213', '01210') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('01213', '01210') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01', '03', '04') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12'" +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('213', '210') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('122', '365', '366', '367', '368') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "23.2.2i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                substring2 = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "24.1i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01220')";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('01220')";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('01220') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361') ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "24.2i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('362') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "25i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('364') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "26i", substring2, combo_siope);

                substring = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02261', '05261') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('02261', '05261') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('363') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "27i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "\nand substring(fh.ID_APLICACAO from 3 for 1) in ('2') ";
                substring2 = "\nand substring(d.ID_APLICACAO from 3 for 1) in ('2') ";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 5) in ('2') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(su.ID_FUNCAO from 1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') " +
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "28i", substring2, combo_siope);
                progress.setProgress(i++);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 2) in ('01','02', '05') " +
                    "\nand substring(d.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')";
                where = "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'";
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "40i", substring2, combo_siope);
                progress.setProgress(i++);
            
                substring = "\nand substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2')";
                substring2 = "\nand substring(d.ID_APLICACAO FROM 9 FOR 1) IN ('2')";
                where = "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) IN ('2') AND fh.ID_SUBFUNCAO_SIOPE IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = true;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "41i", substring2, combo_siope);
                progress.setProgress(i++);

                substring = "";
                substring2 = "";
                where = "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) IN ('46907') \n"
                    + "AND SUBSTRING(DE.ID_DESPESA FROM 6 FOR 1) IN ('1','2','3','4','5','6','7') " +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";
                combo_siope = false;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, false, substring, false, param, "42i", substring2, combo_siope);
                
                substring = "\nand substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) not in ('221', '211', '231', '241')" +
                    "\nand substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2')";
                substring2 = "\nand substring(d.ID_APLICACAO from 1 for 2) not in ('01','02', '05') " +
                    "\nand substring(d.ID_APLICACAO from 3 for 3) not in ('221', '211', '231', '241')" +
                    "\nand substring(d.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2')";
                where = "\nand (substring(fh.ID_APLICACAO FROM 9 FOR 1) NOT IN ('2') " +
                    "\nAND fh.ID_SUBFUNCAO_SIOPE NOT IN ('361VCS', '362VCS', '363VCS', '365VCS','365VCSP'))" +
                    "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 5) not IN ('46907') \n"
                    + "AND SUBSTRING(DE.ID_DESPESA FROM 5 FOR 1) not IN ('1','2','3','4','5','6','7') " +
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) not in ('01','02', '05') " +
                    "\nand substring(fh.ID_APLICACAO from 3 for 3) not in ('221', '211', '231', '241')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                    "\nand substring(de.ID_DESPESA from 5 for 2) <> '91'";
                combo_siope = true;
                calculoRestoEspecifica(rs, where, c, total_anterior, total_cancelado, total_liquidado, total_nao_processado, total_pagamento, total_processado, vl_anterior1,
                    vl_anterior2, vl_cancelado1, vl_cancelado2, vl_liquidado, vl_nao_processado1, vl_nao_processado2, vl_processado1, vl_processado2, vl_pagamento1, vl_pagamento2, tot, true, substring, false, param, "43i", substring2, combo_siope);
                progress.setProgress(i++);
            
                //LINHA 47 - saldo das contas correntes
                sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                    + "FROM CONTABIL_CONTA C\n"
                    + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n";
    
                where = "\nAND substring(C.ID_RECURSO from 1 for 4) in ('0225', '0525', '0226', '0227', '0526', '0527' ) AND C.ATIVO = 'S'";
              
                sql = sql + where;
    
                double vl_saldo = 0;
              
                qry = acesso.getVector(sql);
                Object[] itm = null;
                for(i = 0; i < qry.size(); i++) {
                    progress.setProgress(i);
                    itm = (Object[])qry.get(i);
                    double vl_anterior = getAnterior(Util.extrairInteiro(itm[0]));
                    double vl_deposito = getDeposito(Util.extrairInteiro(itm[0]));
                    double vl_retirada = getRetirada(Util.extrairInteiro(itm[0]));
                    vl_saldo += (vl_anterior + vl_deposito) - vl_retirada;
                }
                
                param.put("47", vl_saldo);
                double param_51_soma = 0;
                double param_51_sub = 0;
                
                param_51_soma += vl_saldo;
                
                double vl_recebido = 0;
                if(exercicio <= 2017) {
                    vl_recebido = getReceita(
                        "\nand substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') " +
                        "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(r.ID_RECEITA from 1 for 6) in ('172401', '172402') ");
                } else {
                    vl_recebido = getReceita(
                        "\nand substring(ru.ID_RECEITA from 1 for 2) not in ('95', '97') " +
                        "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') and substring(r.ID_RECEITA from 1 for 3) in ('175') ");
                }
                
                param.put("48", vl_recebido);
                param_51_soma += vl_recebido;
    
                progress.setProgress(i++);
                //49.1
                double value = 0;
    
                recurso = "";
    
                value = getPaga(
                    "\nand substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05')" +
                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                    "\nand (substring(fh.ID_APLICACAO from 3 for 5) in ('26000', '26200', '26300', '27300', '27400') " +
                    "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368')) "
                );
    
                value += getPaga(
                  "and substring(fh.ID_APLICACAO from 1 for 2) in ('02', '05') " +
                  "\nand substring(fu.ID_FUNCAO from 1 for 2) = 12 " + 
                  "\nand (substring(fh.ID_APLICACAO from 3 for 5) IN ('26100', '27100', '27200')" +
                  "\nand substring(su.ID_FUNCAO from 1 for 3) in ('361', '365', '366', '367', '368') " +
                  "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                  "\nand substring(de.ID_DESPESA from 5 for 2) <> '91') "
                );
                param.put("49.1", value);
                param_51_sub += value;
                progress.setProgress(i++);
                
                //49.2
                valor = 0;
     
                where = "\nAND P.DATA BETWEEN " + data1 + " AND " + data2 + "\n";
                sql = "SELECT SUM(P.VALOR) as TOTAL\n" +
                   "FROM CONTABIL_PAGAMENTO P\n" +
                   "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                   "INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO\n" +
                   "INNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                   "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n" +
                   "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO\n" +
                   "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                   "LEFT JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                   "WHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') \n" +
                   "AND P.ID_ORGAO in ( "+ orgao +")" +
                   " \nAND P.ID_EXERCICIO = " + exercicio + "\n" +
                   "" + where +
                   "AND SUBSTRING(F.ID_APLICACAO FROM 1 FOR 4) IN ('0226')";
                
                rs = acesso.createStatement().executeQuery(sql);
                if (rs.next()) {
                    valor_pago = rs.getDouble("TOTAL");
                }
                
                System.out.println("Total Pago = " + valor_pago);
                param.put("49.2", valor_pago);
                progress.setProgress(i++);
            
                //50 - FUNDEB
                double vl_acumulado = 0;
                if(exercicio <= 2017) {
                    sql = "SELECT FH.ID_FICHA, C.ID_RECEITA, C.NOME, D.ID_RECEITA, D.NOME, FH.VL_ORCADA, FH.ID_ORGAO, O.NOME\n"
                        + "FROM CONTABIL_FICHA_RECEITA FH\n"
                        + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                        + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                        + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + orgao + ")\n"
                        + "AND D.ID_RECEITA like '13250102%'\n"
                        + "ORDER BY FH.ID_ORGAO, C.ID_RECEITA, D.ID_RECEITA, FH.ID_FICHA";
                } else {
                    sql = "SELECT FH.ID_FICHA, C.ID_RECEITA, C.NOME, D.ID_RECEITA, D.NOME, FH.VL_ORCADA, FH.ID_ORGAO, O.NOME\n"
                        + "FROM CONTABIL_FICHA_RECEITA FH\n"
                        + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                        + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = A.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA F ON F.ID_REGRECEITA = R.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_RECEITA C ON C.ID_REGRECEITA = F.ID_PARENTE\n"
                        + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                        + "WHERE FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO IN (" + orgao + ")\n"
                        + "AND D.ID_RECEITA like '13210011%'\n"
                        + "AND substring(FH.ID_APLICACAO FROM 1 FOR 2) in ('02', '05')\n"
                        + "AND substring(FH.ID_APLICACAO FROM 3 FOR 3) in ('263')\n"
                        + "ORDER BY FH.ID_ORGAO, C.ID_RECEITA, D.ID_RECEITA, FH.ID_FICHA";
                }
                
                qry = acesso.getVector(sql);
                itm  = null;
                
                for(i = 0; i < qry.size(); i++) {
                    itm = (Object[])qry.get(i);
                    vl_acumulado += getReceita(Util.extrairStr(itm[0]), 1, Util.extrairStr(itm[6]));
                }
                System.out.println("Valor = "+ vl_acumulado);
                param.put("50", vl_acumulado);
    
                //51
                sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                    + "FROM CONTABIL_CONTA C\n"
                    + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n";
    
                where = "\nAND substring(C.ID_RECURSO from 1 for 4) in ('0226') AND C.ATIVO = 'S'";
              
                sql = sql + where;
     
                vl_saldo = 0;
                qry = acesso.getVector(sql);
              
                itm  = null;
                for(i = 0; i < qry.size(); i++) {
                    progress.setProgress(i);
                    itm = (Object[])qry.get(i);
                    double vl_anterior = getSaldoAtual(Util.extrairInteiro(itm[0]));
                    double vl_deposito = getDepositoAtual(Util.extrairInteiro(itm[0]));
                    double vl_retirada = getRetiradaAtual(Util.extrairInteiro(itm[0]));
                    vl_saldo += (vl_anterior + vl_deposito) - vl_retirada;
                }
                param.put("51", vl_saldo);
    
                double valor_restos = 0;
                sql = "SELECT E.DATA, E.ID_EMPENHO, E.NUMERO, E.ID_FICHA, F.NOME AS FORNECEDOR, D.ID_DESPESA AS DESPESA, \n"
                    + "FH.ID_APLICACAO, FH.ID_UNIDADE, R.NOME AS RECURSO, E.ID_REGEMPENHO, (COALESCE( E.VALOR, 0.00) - \n"
                    + "(COALESCE( (SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P \n"
                    + "INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "WHERE E.ID_EMPENHO = EE.ID_EMPENHO AND E.ID_ORGAO = EE.ID_ORGAO AND E.ID_EXERCICIO = EE.ID_EXERCICIO\n"
                    + "AND EE.TIPO_DESPESA IN('EMR', 'SER') AND P.ID_EXERCICIO < " + exercicio + "), 0.00) -"
                    + "\nCOALESCE( (SELECT SUM(V.VALOR) * -1 "
                    + "\n     FROM CONTABIL_VARIACAO V "
                    + "\n     left join CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO" +
                        "\n     left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO"
                    + "\n     WHERE  "+ whereSql +"\n"
                    + "AND V.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                    + "AND V.ID_EXERCICIO < " + exercicio + "\n"
                    + "AND V.ID_EMPENHO = E.ID_EMPENHO"
                    + "\nAND V.ANO = E.ID_EXERCICIO), 0.00))) AS VALOR, E.ID_EXERCICIO, E.TIPO_DESPESA"
                    + "\nFROM CONTABIL_EMPENHO E"
                    + "\nINNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                    + "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO"
                    + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                    + "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"
                    + "\nINNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n";
              
                cmd = "\nand E.TIPO_DESPESA IN ('EMR')\n"
                  + "AND extract(year from E.DATA) < " + exercicio + "\n"
                  + "AND (substring(FH.ID_APLICACAO FROM 1 FOR 3) in ('012')\n"
                  + "OR substring(E.ID_RECURSO FROM 1 FOR 3) IN ('012'))";
                ord = "\nORDER BY R.ID_RECURSO, E.DATA";
                qry = acesso.getVector(sql + where_sql + cmd + ord);
                itm  = null;
                for(i = 0; i < qry.size(); i++) {
                    itm = (Object[])qry.get(i);
                    valor_restos += Util.extrairDouble(itm[10]);
                }
              
                sql = "SELECT C.ID_CONTA, C.NOME, C.ID_BANCO, B.NOME, \n"
                    + "C.ID_RECURSO, R.NOME, C.NUMERO||' '||C.DIGITO_CONTA AS NUMERO, C.TIPO_CONTA\n"
                    + "FROM CONTABIL_MOVIMENTO_BANCO MV INNER JOIN CONTABIL_CONTA C \n"
                    + "ON C.ID_CONTA = MV.ID_CONTA \n"
                    + "AND C.ID_ORGAO = MV.ID_ORGAO\n"
                    + "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO\n"
                    + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO\n"
                    + "WHERE substring(C.ID_RECURSO from 1 for 3) in ('012') AND C.ATIVO = 'S'\n"
                    + "AND extract(MONTH FROM MV.DATA) <= " + bimestre2 + "\n"
                    + "AND MV.ID_EXERCICIO = " + exercicio + " AND C.ID_ORGAO in ( "+ orgao +")" +"";
                qry = acesso.getVector(sql);
                i = 0;
                double saldo_bancario = 0;
    
                itm  = null;
                for(i = 0; i < qry.size(); i++) {
                    itm = (Object[])qry.get(i);
                    double vl_anterior = getAnterior(Util.extrairInteiro(itm[0]));
                    double vl_deposito = getDeposito(Util.extrairInteiro(itm[0]));
                    double vl_retirada = getRetirada(Util.extrairInteiro(itm[0]));
                    
                    saldo_bancario += (vl_anterior + vl_deposito) - vl_retirada;
                }
                
                System.out.println("Total Pago = " + valor_pago);
                System.out.println("Saldo Banc\u00e1rio = " + saldo_bancario);
    
                if (valor_restos > saldo_bancario) {
                    param.put("35", valor_restos);
                } else {
                    param.put("35", 0d);
                }
              
                progress.setProgress(i++);
                
                lista.add(param);
                
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            rs.getStatement().close();
            
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            try { c.close(); } catch (SQLException ex) { ex.printStackTrace(); }
        }
        return lista;
    }
}
