package syriria;

import componente.Acesso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import testes.BancoTeste;

/**
 * Linhas que um teste das exportações grava no banco de testes, com um órgão próprio e chaves
 * altas sorteadas; no fim, remove só as linhas que gravou. Também lê de volta os arquivos XML que
 * as exportações escrevem.
 */
public class DadosSyriria {

    public final Acesso acesso;
    /**
     * "X" followed by seven zero-padded digits: an 8-character órgão code for this run.
     */
    public final String orgao = "X" + String.format("%07d", (int) (Math.random() * 10000000));
    /** Base das chaves numéricas do teste. */
    public final int base = 100000000 + (int) (Math.random() * 900000000);
    /** Número de contrato de 4 dígitos sorteado, para compor ids de contrato como "NNNN2019". */
    public final String numero = String.format("%04d", (int) (Math.random() * 10000));
    private final List<Object[]> remocoes = new ArrayList<Object[]>();

    public DadosSyriria(Acesso acesso) {
        this.acesso = acesso;
    }

    /** Grava (e confirma) uma linha; remocao e seus parâmetros a removem no fim. */
    public void inserir(String sql, Object[] parametros, String remocao, Object... parametrosRemocao) throws Exception {
        executar(sql, parametros);
        // Added at the front, so remover deletes in reverse order of insertion and dependent rows
        // go before the rows they reference.
        remocoes.add(0, new Object[]{remocao, parametrosRemocao});
    }

    /** Registra, sem executar agora, a remoção das linhas que o teste ainda vai gravar. */
    public void aoFinal(String remocao, Object... parametrosRemocao) {
        // Same reverse order as inserir, so this removal runs before those of rows inserted
        // earlier.
        remocoes.add(0, new Object[]{remocao, parametrosRemocao});
    }

    public void executar(String sql, Object... parametros) throws Exception {
        BancoTeste.executar(sql, parametros);
    }

    /** Primeira coluna da primeira linha da consulta, lida numa conexão nova. */
    public Object valor(String sql, Object... parametros) throws Exception {
        return BancoTeste.valor(sql, parametros);
    }

    /**
     * Runs each removal once, then empties the list, so a second call does nothing. If a removal
     * throws, the rest are not run and the list is kept.
     */
    public void remover() throws Exception {
        for (Object[] r : remocoes) {
            executar((String) r[0], (Object[]) r[1]);
        }
        remocoes.clear();
    }

    public static Object[] p(Object... parametros) {
        return parametros;
    }

    public static java.sql.Date data(String data) {
        return java.sql.Date.valueOf(data);
    }

    /** Lê o arquivo XML sem resolver os prefixos: os elementos são achados pelo nome "nsN:Nome". */
    public static Document ler(File arquivo) throws Exception {
        // The default factory is not namespace aware, which is why elements are found by their
        // prefixed names.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(arquivo);
    }

    /** Texto de cada elemento com o nome dado, na ordem do documento. */
    public static List<String> textos(Document doc, String elemento) {
        NodeList nos = doc.getElementsByTagName(elemento);
        List<String> lista = new ArrayList<String>();
        for (int i = 0; i < nos.getLength(); i++) {
            lista.add(nos.item(i).getTextContent().trim());
        }
        return lista;
    }

    /** Texto do único elemento com o nome dado (null se não houver). */
    public static String texto(Document doc, String elemento) {
        List<String> lista = textos(doc, elemento);
        // More than one match fails the test instead of picking one.
        if (lista.size() > 1) {
            throw new AssertionError(lista.size() + " elementos " + elemento);
        }
        return lista.isEmpty() ? null : lista.get(0);
    }
}
