package syriria.registropreconao.xml;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * geração do arquivo xml para registro de preço.
 *
 **/
public class ExportarRegistroPrecoNao {

    private XStream xStream;
    private final Acesso acesso;
    private final String caminho;
    private DocumentoRegistroPrecoNao documentoRegistroPrecoNao;
    private String dataInicio;
    private String dataFim;
    private String id_orgao;
    private int id_exercicio;
    private String processoSyriria;
    private int id_modalidade;
    private boolean valido = true;
    private String ex_message;

    public boolean isValido() {
        return valido;
    }

    public void setValido(boolean valido) {
        this.valido = valido;
    }

    public ExportarRegistroPrecoNao(Acesso acesso, String caminho, String dataInicio, String dataFim, String id_orgao, int id_exercicio) {
        this.acesso = acesso;
        this.caminho = caminho;
        this.dataInicio = dataInicio;
        this.dataFim = dataFim;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
    }

    public ExportarRegistroPrecoNao(Acesso acesso, String caminho, String processoSyriria, String id_orgao, int id_exercicio) {
        this.acesso = acesso;
        this.caminho = caminho;
        this.processoSyriria = processoSyriria;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
    }

    public void exportar() throws Exception {
        // Data is filled before XStream is prepared, and both must run before serialization; any
        // exception from them reaches the caller unchanged.
        try {
            preencherDados();
        } catch (Exception ex) {
            throw ex;
        }
        try {
            prepararXstream();
        } catch (Exception ex) {
            throw ex;
        }
        File arquivo = new File(caminho);
        try {
            FileOutputStream gravar = new FileOutputStream(arquivo);
            // The declaration names ISO-8859-1 and the bytes are encoded with the same charset
            // below; changing one without the other yields a file whose header disagrees with its
            // bytes.
            String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xStream.toXML(documentoRegistroPrecoNao);
            // Each wrapper tag is removed only together with its trailing newline, so the child
            // elements move up one level; a tag written without that exact newline would survive.
            xml = xml.replaceAll("<ns3:MembroComissao>\n", "").replaceAll("</ns3:MembroComissao>\n", "");
            xml = xml.replaceAll("<ns3:DesignacaoComissao>\n", "").replaceAll("</ns3:DesignacaoComissao>\n", "");
            // Characters outside ISO-8859-1 cannot be represented and are written as replacement
            // bytes rather than failing.
            gravar.write(xml.getBytes("ISO-8859-1"));
            gravar.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inabilitado is checked first, then desclassificado; a blank desclassificado counts as
     * absent.
     */
    private String classificaParticipantesPregao(int vencedor, int frustrado, boolean inabilitado, String desclassificado) {
        if (inabilitado) {
            return "3";
        } else if (desclassificado != null && !desclassificado.equals("")) {
            return "1";
        } else {
            if (frustrado == 6 && frustrado == 6) {
                return "6";
            }
            if( frustrado == 2){
                return "5";
            }
            switch (vencedor) {
                case 1:
                    return "6";
                case 2:
                    return "2";
            }
        }
        return "1";
    }

    private String classificaParticipantesPregao(int vencedor, int classificacao, Double valorUnitario, String statusNegociacao, boolean inabilitado, String desclassificado) {
        // A negotiation status of "3" wins over every other rule, including inabilitado and
        // desclassificado.
        if (statusNegociacao != null) {
            if (statusNegociacao.equals("3")) {
                return "2";
            }
        }
        String status = "";
        switch (classificacao) {
            case 10000:
                if (inabilitado) {
                    status = "3";
                } else if (desclassificado != null && !desclassificado.equals("")) {
                    status = "1";
                } else {
                    status = "5";
                }
                break;
            case 5000:
                if (vencedor != 0) {
                    if (inabilitado) {
                        status = "3";
                    } else if (desclassificado != null && !desclassificado.equals("")) {
                        status = "1";
                    } else {
                        status = "5";
                    }
                } else {
                    status = "5";
                }
                break;
            default:
                // Throws NullPointerException when classificacao is neither 10000 nor 5000,
                // vencedor is 2 and valorUnitario is null.
                if (vencedor != 2 || valorUnitario <= 0 || statusNegociacao == null) {
                    status = "6";
                } else {
                    status = "2";
                }
        }
        return status;
    }

    private String classificaParticipantesConcorrentes(int vencedor, int modalidade, Integer res) {
        String status = "";
        // Outside modalidade 7, vencedor 2 returns "2" before res is examined.
        if (modalidade != 7 && vencedor == 2) {
            status = "2";
            return "2";
        }
        // A null res, or any res other than 1 and 3, falls through to "6".
        if (res == null) {
            status = "6";
        } else if (res == 1) {
            status = "1";
            return "1";
        } else if (res == 3) {
            status = "3";
            return "3";
        } else if (modalidade != 7 && vencedor != 0) {
            status = "6";
        } else {
            status = "6";
        }
        return status;
    }

}
